/*
 * Template that declares one Object field for each Customer property, commented with its type.
 */
package com.acme.refapp.model;

public class Customer {
#foreach($et in $metaV2.entityTypesListCustom)
#if($et.name == "Customer")
#foreach($p in $et.properties)
	private Object ${p.name}; // ${p.type}
#end
#end
#end
}

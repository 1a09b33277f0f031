/*
 * Template that declares one Double field for each property of the complex type Address.
 */
package com.acme.refapp.model;

public class Address {
#foreach($p in $metaV2.complexTypesMap.get("Address").properties)
	private Double ${p.name};
#end
}

/*
 * Template that emits one enum constant for each member of the enum type Status.
 */
package com.acme.refapp.model;

public enum Status {
#foreach($m in $metaV2.enumTypesMap.get("Status").members)
	${m.name},
#end
}

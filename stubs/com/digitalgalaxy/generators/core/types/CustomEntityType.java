// Stand-in for the library class of the same name, which no registry serves: only the members
// this project calls, written from its callers.
package com.digitalgalaxy.generators.core.types;

import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;

/**
 * An entity type read from the metadata, so that templates reach its properties, key and
 * navigation properties.
 */
public class CustomEntityType extends CsdlEntityType {

	public CustomEntityType(CsdlEntityType parsed) {
		setName(parsed.getName());
		setBaseType(parsed.getBaseTypeFQN());
		setAbstract(parsed.isAbstract());
		setOpenType(parsed.isOpenType());
		setHasStream(parsed.hasStream());
		setKey(parsed.getKey());
		setProperties(parsed.getProperties());
		setNavigationProperties(parsed.getNavigationProperties());
	}
}

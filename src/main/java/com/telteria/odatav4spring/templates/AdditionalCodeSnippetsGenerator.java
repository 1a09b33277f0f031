package com.telteria.odatav4spring.templates;

import com.digitalgalaxy.generators.core.odata.MetadataReaderV2;
import com.digitalgalaxy.generators.core.types.CustomEntityType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.olingo.commons.api.edm.provider.CsdlNavigationProperty;
import org.apache.olingo.commons.api.edm.provider.CsdlProperty;

/**
 * Finds what the metadata implies beyond its types: the join tables of many-to-many pairs and the
 * converters of collection-valued properties.
 */
public class AdditionalCodeSnippetsGenerator {
	private static Logger log = LogManager.getLogger(AdditionalCodeSnippetsGenerator.class);

	private Map<String, List<String>> joinTableMap = new LinkedHashMap<String, List<String>>();
	private Map<String, String> converterMap = new LinkedHashMap<String, String>();

	/**
	 * A collection navigation property whose partner is a collection navigation property of the
	 * target type makes a many-to-many pair, keyed "A_B" with the two names in alphabetical order.
	 * Each collection-valued structural property gives a converter, keyed by its element type's
	 * simple name, with the full type name as value.
	 *
	 * @param metaV2 the metadata that was read.
	 * @return this object.
	 */
	public AdditionalCodeSnippetsGenerator execute(MetadataReaderV2 metaV2) {
		Map<String, CustomEntityType> entityTypes = new LinkedHashMap<String, CustomEntityType>();
		for (CustomEntityType entityType : metaV2.getEntityTypesListCustom()) {
			entityTypes.put(entityType.getName(), entityType);
		}
		for (CustomEntityType entityType : entityTypes.values()) {
			for (CsdlNavigationProperty navigation : entityType.getNavigationProperties()) {
				CustomEntityType target = entityTypes.get(navigation.getTypeFQN().getName());
				if (!navigation.isCollection() || navigation.getPartner() == null || target == null) {
					continue;
				}
				CsdlNavigationProperty partner = target.getNavigationProperty(navigation.getPartner());
				if (partner != null && partner.isCollection()) {
					List<String> pair = entityType.getName().compareTo(target.getName()) <= 0
							? List.of(entityType.getName(), target.getName())
							: List.of(target.getName(), entityType.getName());
					joinTableMap.putIfAbsent(pair.get(0) + "_" + pair.get(1), pair);
				}
			}
			for (CsdlProperty property : entityType.getProperties()) {
				if (property.isCollection()) {
					converterMap.put(property.getTypeAsFQNObject().getName(), property.getType());
				}
			}
		}
		log.info("joinTableMap: " + joinTableMap + ", converterMap: " + converterMap);
		return this;
	}

	public Map<String, List<String>> getJoinTableMap() {
		return joinTableMap;
	}

	public Map<String, String> getConverterMap() {
		return converterMap;
	}
}

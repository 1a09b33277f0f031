// Stand-in for the library class of the same name, which no registry serves: only the members
// this project calls, written from its callers. Olingo's MetadataParser does the parsing.
package com.digitalgalaxy.generators.core.odata;

import com.digitalgalaxy.generators.core.types.CustomEntityType;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.olingo.commons.api.edm.provider.CsdlComplexType;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlEnumType;
import org.apache.olingo.commons.api.edm.provider.CsdlSchema;
import org.apache.olingo.server.core.MetadataParser;

/**
 * Reads an OData V4 metadata XML file into entity, complex and enum types and the entity type
 * hierarchies, all in document order.
 */
public class MetadataReaderV2 {
	private static Logger log = LogManager.getLogger(MetadataReaderV2.class);

	private String databaseName;
	private List<CustomEntityType> entityTypesListCustom = new ArrayList<CustomEntityType>();
	private Map<String, CsdlComplexType> complexTypesMap = new LinkedHashMap<String, CsdlComplexType>();
	private Map<String, CsdlEnumType> enumTypesMap = new LinkedHashMap<String, CsdlEnumType>();
	private Map<String, List<String>> hierarchiesMap = new LinkedHashMap<String, List<String>>();

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	/**
	 * Parses the metadata file; only the file is needed. A missing file throws
	 * FileNotFoundException.
	 */
	public void execute(String templatesPath, File metadataXML) throws Exception {
		log.info("Reading metadata " + metadataXML + " for database " + databaseName);
		List<CsdlSchema> schemas;
		try (Reader reader = new FileReader(metadataXML)) {
			schemas = new MetadataParser().parseAnnotations(false).buildEdmProvider(reader).getSchemas();
		}
		for (CsdlSchema schema : schemas) {
			for (CsdlEntityType entityType : schema.getEntityTypes()) {
				entityTypesListCustom.add(new CustomEntityType(entityType));
			}
			for (CsdlComplexType complexType : schema.getComplexTypes()) {
				complexTypesMap.put(complexType.getName(), complexType);
			}
			for (CsdlEnumType enumType : schema.getEnumTypes()) {
				enumTypesMap.put(enumType.getName(), enumType);
			}
		}
		for (CustomEntityType entityType : entityTypesListCustom) {
			if (entityType.getBaseType() != null) {
				hierarchiesMap.computeIfAbsent(entityType.getBaseTypeFQN().getName(), k -> new ArrayList<String>())
						.add(entityType.getName());
			}
		}
	}

	public List<CustomEntityType> getEntityTypesListCustom() {
		return entityTypesListCustom;
	}

	public Map<String, CsdlComplexType> getComplexTypesMap() {
		return complexTypesMap;
	}

	public Map<String, CsdlEnumType> getEnumTypesMap() {
		return enumTypesMap;
	}

	public Map<String, List<String>> getHierarchiesMap() {
		return hierarchiesMap;
	}
}

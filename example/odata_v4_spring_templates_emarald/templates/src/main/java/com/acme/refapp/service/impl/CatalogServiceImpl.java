/*
 * Service template whose package, imports and API_VERSION all come from placeholders.
 */
package ${impl_package};

import ${model_package}.*;

public class CatalogServiceImpl {
	public static final String API_VERSION = "$extModel.model.api_version";
}

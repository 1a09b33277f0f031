package com.telteria.odatav4spring.codegen;

import com.telteria.odatav4spring.dbutil.Util4ODataV4SpringCodeGen;
import com.telteria.odatav4spring.templates.AdditionalCodeSnippetsGenerator;
import com.telteria.odatav4spring.templates.FilePath;
import com.telteria.odatav4spring.templates.RegularTemplate;
import com.telteria.odatav4spring.templates.RepeatableTemplate;
import com.digitalgalaxy.generators.core.ComponentGenerator;
import com.digitalgalaxy.generators.core.GenUtil;
import com.digitalgalaxy.generators.core.Props;
import com.digitalgalaxy.generators.core.odata.MetadataReaderV2;
import com.digitalgalaxy.generators.core.process.model.ComponentResponse;
import com.digitalgalaxy.generators.core.types.CustomEntityType;
import com.digitalgalaxy.generators.core.velocity.VelocityFile;
import com.digitalgalaxy.utilities.build.GitUtility;
import com.digitalgalaxy.utilities.build.GithubUtil;
import com.replicacia.platform.configmgmt.GlobalConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.CopyOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * ODataV4SpringCodeGenerator.java - Generates an OData V4 Spring backend project from an OData metadata XML file
 * and the analysed reference templates, then restructures it into a maven multi module project.
 */
public class ODataV4SpringCodeGenerator implements ComponentGenerator{
    
	private static Logger log = LogManager.getLogger(ODataV4SpringCodeGenerator.class);

	/**
	 * These values are compared case-insensitively with the "type" field of each file entry in
	 * AutoAnalysisResults.json.
	 */
	static final String COMPLEXTYPE = "ComplexType";
	static final String ENTITYTYPE = "EntityType";
	static final String ENUMTYPE = "EnumType";
	static final String JOINTABLE = "EntityType_Jointable";
	static final String CONVERTER = "Converter_Template";

	public static void main(String args[]) {
		JSONObject request = null;
		try {
			String userHome = System.getProperty("user.home");
			String requestJSONPath = Paths.get(userHome, "odata_v4_spring_templates_emarald", "generated", "workdir",
					".data", ".requests", "request_odata_v4_spring_templates_emarald.json").toString();
			request = GenUtil.getJSONObjectFromFile(requestJSONPath);
			String artifact_id = request.get("artifact_id").toString();
			String github_pat_token = request.get("github_pat_token").toString();
			String repoDescription = request.get("project_display_name").toString();
			String companyHomePageURL = request.get("company_homepage_url").toString();
			ComponentResponse resp = new ODataV4SpringCodeGenerator().execute(request.toJSONString());//pass request json string here.
			new GitUtility().initiateGitRepository(resp.getProjectDirectory());
			// The GitHub token is passed on here but is never logged.
			String gitHubURL = new GithubUtil().createProject(resp.getProjectDirectory(),
					github_pat_token, resp.getComponentId() , repoDescription, companyHomePageURL);
			log.info("response: " + resp);
			log.info("Call App Runner with below details: ");
			HashMap<String, String> map = new HashMap<>();
			map.put("gitHubURL", gitHubURL);
			// The token itself is not written to the log
			map.put("personalToken", "****");
			map.put("applicationServiceName", artifact_id);
			log.info(map.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Generates the backend project described by the input JSON.
	 *
	 * @param inputJSON a {@link java.lang.String} object.
	 * @return a {@link com.digitalgalaxy.generators.core.process.model.ComponentResponse} object.
	 * @throws java.lang.Exception if any.
	 */
	ComponentResponse execute(String inputJSON) throws Exception {
    	
    	log.warn("Started Execute function");

		JSONObject jsonObject = GenUtil.getJSONObjectFromJSONString(inputJSON);

		
		Props.setGeneratorName("odata_v4_emarald.properties");

		// Decoding must happen before any field is read below, or the encoded text would be used
		// as-is.
		decodeEncodedValues(jsonObject);
		String repo_url = (String) jsonObject.get("repo_url");

		String target_basePackage = (String) jsonObject.get("group_id");

		String projectArtifactId = (String) jsonObject.get("artifact_id");
		String projectPackaging = (String) jsonObject.get("project_packaging");
		String databaseName = deriveDatabaseName(jsonObject, projectArtifactId);
		String projectDisplayName = (String) jsonObject.get("project_display_name");
		String metadataXMLFileName = (String) jsonObject.get("metadata_xml_file_name");
		String analysis_results_path = (String) jsonObject.get("analysis_results_path");
        String tmplt_path_from_template_dev = (String) jsonObject.get("tmplt_path_from_template_dev");
        String templatesPath4ThisProjectInstance = (String) jsonObject.get("templatesPath4ThisProjectInstance");
		String workDirectory = (String) jsonObject.get("workDirectory");
		
		workDirectory = FilenameUtils.separatorsToSystem(workDirectory);
		// Paths may start with $user_home, which is replaced with the user's home directory
		workDirectory = replaceUserHome(workDirectory);
		log.info("WorkDirectory: " + workDirectory);
		templatesPath4ThisProjectInstance = replaceUserHome(templatesPath4ThisProjectInstance);
		templatesPath4ThisProjectInstance = FilenameUtils.separatorsToSystem(templatesPath4ThisProjectInstance);
		log.info("templatesPath4ThisProjectInstance: " + templatesPath4ThisProjectInstance);
		
        repo_url = replaceUserHome(repo_url);
		log.info("repo_url 1: " + repo_url);
		repo_url = FilenameUtils.separatorsToSystem(repo_url);
		log.info("repo_url 2: " + repo_url);
		
		String templates_directory = analysis_results_path;

		FilePath sourceFile = new FilePath();

		sourceFile.setRepo_url(Paths.get(repo_url));
		log.info("sourceFile RepoUrl: " + sourceFile.getRepo_url());
		// backend_ArtifactID_UUID
		String targetProjectFolderName = deriveProjectName(projectArtifactId, sourceFile);
		log.info("targetProjectFolderName: " + targetProjectFolderName);
		// Target project folder path
		String targetProjectFolderPath = repo_url + targetProjectFolderName + File.separatorChar;
		log.info("targetProjectFolderName: " + targetProjectFolderName);
		// Templates are copied into a folder of their own for this project instance.
		templatesPath4ThisProjectInstance = templatesPath4ThisProjectInstance + targetProjectFolderName + File.separatorChar;
		 
		// A non-blank development template path takes precedence over analysis_results_path.
		if (tmplt_path_from_template_dev != null && !tmplt_path_from_template_dev.trim().isEmpty()) {
			templates_directory = replaceUserHome(tmplt_path_from_template_dev);
		}
		// If both are blank, the templates come from the configured folder's resources directory.
		// AutoAnalysisResults.json is then read from whichever folder was chosen.
		if(templates_directory == null || templates_directory.trim().isEmpty()) {
			templates_directory = GlobalConfig.getProperty("config_folder_odata_v4_spring_templates_emarald") + File.separatorChar + "resources"+ File.separatorChar;
			log.info("templates_directory: " + templates_directory);
		}
		templates_directory = replaceUserHome(templates_directory);

		JSONObject objTree = GenUtil
				.getJSONObjectFromFile(templates_directory + File.separatorChar + "AutoAnalysisResults.json");
		log.info("objTree: " + objTree);

		log.info("templates_directory, templatesPath4ThisProjectInstance: " + templates_directory + " " + templatesPath4ThisProjectInstance);
		// The templates must be copied before the metadata reader and the repeatable templates
		// run, since both are given the per-instance path. A copy failure is only logged, so
		// generation continues.
		copyTemplates4ThisProjectInstance(templates_directory, templatesPath4ThisProjectInstance);

		ComponentResponse respComp = createResponseObject(targetProjectFolderName, targetProjectFolderPath,
				workDirectory);

		// Base package path of final target project.
		String target_basePackagePath = formTargetBasePackagePath(target_basePackage.split("\\."), "");
		log.info("target_basePackagePath: " + target_basePackagePath);

		// Copy the metadata file to the target project location
		String metadataXMLPath =  (String) jsonObject.get("metadata_xml_path");
		metadataXMLPath = replaceUserHome(metadataXMLPath);
		metadataXMLPath = FilenameUtils.separatorsToSystem(metadataXMLPath);
		log.info("metadataXMLPath: " + metadataXMLPath);
		// metadata_xml_path must end with a separator because the file name is appended directly.
		File metadataXMLFile = new File(metadataXMLPath + metadataXMLFileName);
		copyMetadataFile(metadataXMLFileName, metadataXMLFile,targetProjectFolderPath);
        
		MetadataReaderV2 metaV2 = executeMetadataReader(metadataXMLFile, templatesPath4ThisProjectInstance, databaseName);
		
		AdditionalCodeSnippetsGenerator addlMeta = new AdditionalCodeSnippetsGenerator().execute(metaV2);
        
        String repoPath = (String) objTree.get("repo_path");
        repoPath = FilenameUtils.separatorsToSystem(repoPath);
        String basePackagePlaceHolder = deriveBasePackage((JSONArray) objTree.get("java_packages"));
        String basePackagePlaceholder_with_dots = Util4ODataV4SpringCodeGen.replaceSlashesWithDots(Paths.get(basePackagePlaceHolder).normalize());
        // This drops the source-root prefix, for example "src.main.java.com.acme" becomes
        // "com.acme".
        basePackagePlaceholder_with_dots = basePackagePlaceholder_with_dots.replaceFirst("src.main.java.","");

        // Moves project specific classes from the template location to the target project location
        JSONObject files = (JSONObject) objTree.get("files");
        Set<String> fileNames = files.keySet();
       
        RegularTemplate regularTemplt = new RegularTemplate();
        RepeatableTemplate repeatTemplt = new RepeatableTemplate();
        List<VelocityFile> velFileList = new ArrayList<VelocityFile>();
        JSONObject  fileObj = null;

        Map<String, String> contextValuesMap = new HashMap<>();
        List<String> eTypeNamesList = new ArrayList<String>();
        // Entity type names are collected once, before the loop, and reused by every repeatable
        // EntityType template.
        List<CustomEntityType> customETypesList = metaV2.getEntityTypesListCustom();
        for (CustomEntityType customEntityType : customETypesList) {
        	eTypeNamesList.add(customEntityType.getName());
		}
        
		log.info(fileNames);
        for (String fileName : fileNames) {
        	log.info("-------- "+ fileName + "--------");
        	
        	// The analysis result file is itself listed among the files but is never a template.
        	if(fileName.equalsIgnoreCase("AutoAnalysisResults.json")) {
        		continue;
        	}
        	
        	 fileObj = (JSONObject) files.get(fileName);
        	 log.info("fileObj: " + fileObj);
        	 String filePath = (String) fileObj.get("path");
        	 String path = Paths.get(filePath).toString();
        		 		
        	 // The Java literal "\\\\" is two backslashes. Any doubled backslash in the stored
        	 // path becomes a single system separator.
        	 path = path.replace("\\\\", File.separator);
        	 
        	log.info("osDependentPath: " + path);
        	// The normalised path is written back into fileObj, so the template classes below see
        	// the system-dependent form.
        	fileObj.put("path", path);
        	log.info("fileObj: " + fileObj);

            String type = GenUtil.nullCheck((String) fileObj.get("type")); 
            
            // The suffix must not be null when passed on, because isEmpty is called on it. It is
            // run through the null check first for that reason.
            addThisProjectSuffixes(Util4ODataV4SpringCodeGen.nullCheck((String) fileObj.get("suffix")));
            
            String basePackagePlaceholder_local = basePackagePlaceHolder;//java files
            
            String findSrcDirPathArg1 = FilenameUtils.separatorsToSystem((String) fileObj.get("path"));
            log.info("findSrcDirPathArg1: " + findSrcDirPathArg1);
            String findSrcDirPathArg2 = FilenameUtils.separatorsToSystem(repoPath);
            log.info("findSrcDirPathArg2: " + findSrcDirPathArg2);
            String srcDirPath = findSrcDirPath(findSrcDirPathArg1, findSrcDirPathArg2, fileName);
            // Files outside the known source folders, the repo root, or a repo-root file of the
            // same name are logged there and skipped.
            if(srcDirPath == null) {
            	continue;
            }

            Boolean isRepeatable = GenUtil.isNull((Boolean) fileObj.get("repeatable"));
            Boolean skip = GenUtil.isNull((Boolean) fileObj.get("skip"));
            if(!skip) {
	           
	            // Dispatch is on type (case-insensitive) and the repeatable flag. Repeatable
	            // templates are expanded once per name from the metadata list that matches their
	            // type; regular ones are created once.
	            if(type.equalsIgnoreCase(COMPLEXTYPE) && !isRepeatable) {
					log.info(fileName + " - Considered as Regular Template - ComplexType");
	                regularTemplt.createTemplate(fileName, fileObj, basePackagePlaceholder_local,target_basePackagePath, srcDirPath, velFileList, repoPath);
	            }
	            else if (type.equalsIgnoreCase(COMPLEXTYPE) &&  isRepeatable) {
					log.info(fileName + " - Considered as REPEATABLE Template - ComplexType");
	                repeatTemplt.createTemplate(templates_directory, templatesPath4ThisProjectInstance, getListFromSet(metaV2.getComplexTypesMap().keySet()), velFileList, repoPath, contextValuesMap, fileName, fileObj, basePackagePlaceholder_local, target_basePackagePath, srcDirPath);
	            }
	            else if (type.equalsIgnoreCase(ENUMTYPE) &&  !isRepeatable) {
					log.info(fileName + " - Considered as Regular Template - EnumType");
	                regularTemplt.createTemplate(fileName, fileObj, basePackagePlaceholder_local,target_basePackagePath, srcDirPath, velFileList, repoPath);
	            }
	            else if (type.equalsIgnoreCase(ENUMTYPE) &&  isRepeatable) {
					log.info(fileName + " - Considered as REPEATABLE Template - EnumType");
	                repeatTemplt.createTemplate(templates_directory, templatesPath4ThisProjectInstance,getListFromSet( metaV2.getEnumTypesMap().keySet()), velFileList, repoPath, contextValuesMap, fileName, fileObj, basePackagePlaceholder_local, target_basePackagePath, srcDirPath);
	            }
	            else if (type.equalsIgnoreCase(ENTITYTYPE) &&  !isRepeatable) {
					log.info(fileName + " - Considered as Regular Template - EntityType");
	                regularTemplt.createTemplate(fileName, fileObj, basePackagePlaceholder_local,
	                        target_basePackagePath, srcDirPath, velFileList, repoPath);
	            }		                    
	            else if (type.equalsIgnoreCase(ENTITYTYPE) &&  isRepeatable) {
					log.info(fileName + " - Considered as REPEATABLE Template - EntityType");
	                repeatTemplt.createTemplate(templates_directory, templatesPath4ThisProjectInstance, eTypeNamesList, velFileList, repoPath, contextValuesMap, fileName, fileObj, basePackagePlaceholder_local, target_basePackagePath, srcDirPath);
	            }
	            else if (type.equalsIgnoreCase(JOINTABLE) &&  isRepeatable) {
					log.info(fileName + " - Considered as REPEATABLE Template - EntityType");
	                repeatTemplt.createTemplate(templates_directory, templatesPath4ThisProjectInstance, getListFromSet(addlMeta.getJoinTableMap().keySet()), 
	                		velFileList, repoPath, contextValuesMap, fileName, fileObj, 
	                		basePackagePlaceholder_local, target_basePackagePath, srcDirPath);
	            }
	            else if (type.equalsIgnoreCase(CONVERTER) &&  isRepeatable) {
					log.info(fileName + " - Considered as REPEATABLE Template - EntityType");
	                repeatTemplt.createTemplate(templates_directory, templatesPath4ThisProjectInstance, getListFromSet(addlMeta.getConverterMap().keySet()), 
	                		velFileList, repoPath, contextValuesMap, fileName, fileObj, 
	                		basePackagePlaceholder_local, target_basePackagePath, srcDirPath);
	            }
	            else if(!isRepeatable){
					log.info(fileName + " - Considered as Regular Template; NEITHER ENTITYTYPE NOR COMPLEXTYPE");
	                regularTemplt.createTemplate(fileName, fileObj, basePackagePlaceholder_local, target_basePackagePath, srcDirPath, velFileList, repoPath);
	            }
	            //if none of above conditions is true then, create repeatable template
	            else{
					// Any other repeatable type is expanded over the hierarchy names from the
					// metadata.
					log.error(fileName + " NOT IMPLEMENTED CORRECTED - Considered as REPEATABLE Template; NEITHER ENTITYTYPE NOR COMPLEXTYPE");
	                repeatTemplt.createTemplate(templates_directory, templatesPath4ThisProjectInstance, getListFromSet(metaV2.getHierarchiesMap().keySet()), velFileList, repoPath, contextValuesMap, fileName, fileObj, basePackagePlaceholder_local, target_basePackagePath, srcDirPath);
	            }
            }
        }

        GenUtil.velocityContext4ProjectAttributes(contextValuesMap, target_basePackage, projectArtifactId, projectPackaging, projectDisplayName, targetProjectFolderName);
        
        // As-is variables are put after the project attributes and before the package and database
        // keys. Each later put overwrites an earlier one with the same key, so this order decides
        // which value wins.
        loadAsIsVariables(contextValuesMap, jsonObject);
        
        loadContextValuesFromObjTree(contextValuesMap,basePackagePlaceholder_with_dots, target_basePackage, objTree, basePackagePlaceHolder);

        // This runs last, so "base_package" always ends up as the group_id given in the request.
        // That replaces any value set for the same key from the analysed packages or the as-is
        // variables.
        velocityContext4JavaClasses(contextValuesMap, target_basePackage, databaseName);


        ODataV4SpringContextExecutor backendContextExecutor = new ODataV4SpringContextExecutor();
        
        log.info("length of velocity files: " + velFileList.size());
        for (VelocityFile velocityFile : velFileList) {
        	log.info(velocityFile.getSourceFileName() + ",");
		}
        
        log.error("NEED TO READ EXTENDED MODEL Properties and send to ContextExecutor");
        JSONObject extModelJSON = (JSONObject) jsonObject.get("extended_model");
        
        ExtendedModel extModel = new ExtendedModel();
        extModel.setModel(extModelJSON);
        
        // The context map is complete only after the file loop and the four context steps above.
        // Rendering must therefore come after them.
        for (VelocityFile velocityFile : velFileList) {
        	// Source names containing this marker are never rendered.
        	if(velocityFile.getSourceFileName().contains(".vmD.vmo.vmc")) {
        		continue;
        	}
        	String sourceFileFullPathWithExt = velocityFile.getSourcePath() + File.separatorChar + velocityFile.getSourceFileName();
        	String targetFolderPath = targetProjectFolderPath + velocityFile.getTargetPathToCopy() + File.separatorChar;
        	
        	if(!new File(targetFolderPath).exists()) {
        		new File(targetFolderPath).mkdirs();
        	}
        	String destFilePathWithFileName = targetFolderPath + velocityFile.getTargetFileName();
        	// An IOException on one file is logged and the loop goes on with the next. Other
        	// exceptions end the whole run.
        	try {
	        	backendContextExecutor.execute(templatesPath4ThisProjectInstance, destFilePathWithFileName,
	        			sourceFileFullPathWithExt, contextValuesMap, metadataXMLFile, velocityFile.getSourceFileName(), 
	        			basePackagePlaceholder_with_dots, target_basePackage, metaV2,extModel, addlMeta);
        	} catch (IOException e) {
	        	log.error(e.getMessage());
        	}
        }
		String userHome = System.getProperty("user.home");
		String generatedCodePath = respComp.getProjectDirectory();
		String parentFolderPath = Paths
				.get(userHome, "odata_v4_spring_templates_emarald", "refapp", "parent_folder").toString();
		String tempTargetPath = Paths.get(userHome, "temp_folder").toString();
		// Restructuring uses fixed folders under the user home: the parent_folder template and
		// temp_folder as scratch space.
		new FileHandlerUtil().performRestructure(generatedCodePath, tempTargetPath, parentFolderPath);
		log.info("Restructuring of maven multi module project is done.");
		// This must follow the restructure, because the files it edits, such as jpa/pom.xml and
		// the component's pom.xml, exist in the multi-module layout. The parent artifact id is
		// always the artifact id plus "_parent".
		performReplacement(databaseName, targetProjectFolderName, target_basePackage, projectArtifactId,
				projectArtifactId + "_parent", respComp.getProjectDirectory());
		log.info("Parent folder files are also processed.");
        return respComp;

    }


	/**
	 * This method is used to replace certain values like database_name, componentId and group_id in parent project files like pom.xml, create-schema.sql etc. 
	 * @param databaseName refers to databaseName.
	 * @param componentId refers to componentId. In this project componentId is same as targetProjectFolderName. 
	 * @param target_basePackage refers to group_id. In this project group_id is same as target_basePackage. 
	 * @param projectArtifactId refers to projectArtifactId. 
	 * @param projectArtifactId4Parent refers to the artifact id of the parent project.
	 * @param projectDirectory refers to the generated project directory.
	 * 
	 */
	private void performReplacement(String databaseName, String componentId, String target_basePackage, String projectArtifactId, String projectArtifactId4Parent, String projectDirectory) {
		Map<String, String> placeholderValueMap = new HashMap<String, String>();
		placeholderValueMap.put("<<databaseName>>", databaseName);
		placeholderValueMap.put("__componentId__", componentId);
		placeholderValueMap.put("<<postgresql_componentId>>", "postgresql_" + componentId);
		placeholderValueMap.put("__project_group_id__", target_basePackage);
		placeholderValueMap.put("__projectArtifactId__", projectArtifactId);
		placeholderValueMap.put("__projectArtifactIdParent__", projectArtifactId4Parent);
		
		//Project root pom file and some other files in root directory as well as in other sub modules
		String pomXML = projectDirectory + File.separatorChar + "pom.xml";
		// Each file is handled on its own. A missing or unreadable one is logged and the rest are
		// still processed.
		replaceFileContentWithPlaceholders(placeholderValueMap, pomXML);
		String jpaPomXML = projectDirectory + File.separatorChar + "jpa"  + File.separatorChar + "pom.xml";
		replaceFileContentWithPlaceholders(placeholderValueMap, jpaPomXML);
		String componentPomXML = projectDirectory + File.separatorChar + componentId + File.separatorChar + "pom.xml";
		replaceFileContentWithPlaceholders(placeholderValueMap, componentPomXML);
		String ReadMeMD = projectDirectory + File.separatorChar + "README.md";
		replaceFileContentWithPlaceholders(placeholderValueMap,ReadMeMD);
		String Dockerfile = projectDirectory + File.separatorChar + "Dockerfile";
		replaceFileContentWithPlaceholders(placeholderValueMap, Dockerfile);
		String dockerComposeYML = projectDirectory + File.separatorChar + "docker-compose.yml";
		replaceFileContentWithPlaceholders(placeholderValueMap, dockerComposeYML);
		
		//SQL file that is placed in parent folder.
		String createSchemaSQLFilePath = projectDirectory + File.separatorChar + "create-schema.sql";
		replaceFileContentWithPlaceholders(placeholderValueMap, createSchemaSQLFilePath);
		
	}


	/**
	 * This method gets the file content from the file, store it to variable and replaces placeholders with values 
	 * that are available in placeholderValueMap.
	 * @param placeholderValueMap contains placeholders and its values. Placeholders are replaced with its values and file is updated.
	 * @param targetFilePathWithFileName
	 * 			Target file path along with filename that needs to be modified.  
	 */
	private void replaceFileContentWithPlaceholders(Map<String, String> placeholderValueMap, String targetFilePathWithFileName) {
		try {
			String fileContent = readFileAsString(targetFilePathWithFileName, Charset.defaultCharset());
			fileContent = replacingPlaceholders(fileContent, placeholderValueMap);
			writeToFile(targetFilePathWithFileName, fileContent);
		} catch (IOException e) {
			log.error("Error while replacing file content in parent folder for file: " + targetFilePathWithFileName + " and error message is: " + e.getMessage());
		}
	}


	/**
	 * 
	 * @param fileContent 
	 * 				File content
	 *  
	 * @param placeholderValueMap
	 * 				It contains key - value pairs where keys are placeholders and values are actual values.
	 * 				Based upon the placeholders, placeholders will be replaced with its values.  
	 * @return it returns string of modified file content.
	 */
	private String replacingPlaceholders(String fileContent, Map<String, String> placeholderValueMap) {
		Set<String> placeholdersSet = placeholderValueMap.keySet();
		// HashMap iteration order is unspecified, so no key may occur inside another key or inside
		// any value. Otherwise the result would depend on the order. For example,
		// "__projectArtifactId__" does not occur inside "__projectArtifactIdParent__", because the
		// latter has "Parent" before the closing underscores.
		for (String placeholder : placeholdersSet) {
			String value = placeholderValueMap.get(placeholder);
			// Each key is used as a regular expression and each value as a regex replacement
			// string, so a '$' or '\' in a value is interpreted rather than copied. None of the
			// current keys contain regex metacharacters.
			fileContent = fileContent.replaceAll(placeholder, value);
		}
		return fileContent;

	}


	/**
	 * <p>writeToFile.</p>
	 *
	 * @param templatePathWithFileName a {@link java.lang.String} object.
	 * @param fileContent a {@link java.lang.String} object.
	 * @throws java.io.IOException if any.
	 */
	public void writeToFile(String templatePathWithFileName, String fileContent) throws IOException {
		// FileWriter truncates the existing file before the new content is written.
		FileWriter fileWriter = new FileWriter(templatePathWithFileName);
		fileWriter.write(fileContent);
		fileWriter.close();

	}
	
	/**
	 * Reads file as string.
	 *
	 * @param path a {@link java.lang.String} object.
	 * @param encoding a {@link java.nio.charset.Charset} object.
	 * @return a {@link java.lang.String} object.
	 * @throws java.io.IOException if any.
	 */
	public String readFileAsString(String path, Charset encoding) throws IOException {
		// A null charset falls back to the platform default, the same charset FileWriter uses when
		// writing back.
		encoding = (encoding == null )?Charset.defaultCharset(): encoding;
		byte[] encoded = Files.readAllBytes(Paths.get(path));
		return new String(encoded, encoding);
	}
	
	/**
	 * Gets the list from set.
	 *
	 * @param keySet a {@link java.util.Set} object.
	 * @return a {@link java.util.List} object.
	 */
	private List<String> getListFromSet(Set<String> keySet) {
		List<String> list = new ArrayList<String>();
		list.addAll(keySet);
		return list;
	}


	/**
	 * <p>loadAsIsVariables.</p>
	 *
	 * @param contextValuesMap a {@link java.util.Map} object.
	 * @param jsonObject a {@link org.json.simple.JSONObject} object.
	 */
	private void loadAsIsVariables(Map<String, String> contextValuesMap, JSONObject jsonObject) {
		// Handled only String Values
		JSONObject asIsJSON = (JSONObject) jsonObject.get("as_is_variables");
		if (asIsJSON != null) {
			Set<String> keySet = asIsJSON.keySet();
			for (String keyName : keySet) {
				// Only string values are supported; any other JSON type fails the cast.
				contextValuesMap.put(keyName, (String) asIsJSON.get(keyName));
			}
		}

	}


	/**
	 * <p>deriveBasePackage.</p>
	 *
	 * @param javaAndTestPackages a {@link org.json.simple.JSONArray} object.
	 * @return a {@link java.lang.String} object.
	 */
	private String deriveBasePackage(JSONArray javaAndTestPackages) {
		Path srcMainJavaPath = Paths.get("src","main","java");
		log.info("srcMainJavaPath: " + srcMainJavaPath);
		JSONArray javaPackages = new JSONArray();
		for(Object javaPackage : javaAndTestPackages){
			Path jPackagePath = Paths.get((String)javaPackage);
			log.info("jPackagePath1: " + jPackagePath);
			String osDependantPath = FilenameUtils.separatorsToSystem(jPackagePath.toString());
			jPackagePath = Paths.get(osDependantPath);
			log.info("jPackagePath2: " + jPackagePath);
			if(jPackagePath.startsWith(srcMainJavaPath)){
				// This strips the leading src/main/java. For example, src/main/java/com/acme/app
				// becomes com/acme/app. An entry equal to src/main/java alone would give
				// subpath(3,3), which Path rejects with IllegalArgumentException.
				Path jPackageSubPath = jPackagePath.subpath(3,jPackagePath.getNameCount());
				log.info("jPackageSubPath: " + jPackageSubPath);
				javaPackages.add(jPackageSubPath.toString());
			}
		}
		
		log.info("srcMainJavaPath1: " + srcMainJavaPath);
		log.info("srMainJava packages1: " + javaPackages);
		String basePackagePlaceHolder = GenUtil.getBasePackagePath(javaPackages);
		return basePackagePlaceHolder;
	}


	/**
	 * <p>deriveBasePackageForFile.</p>
	 *
	 * @param javaAndTestPackages a {@link org.json.simple.JSONArray} object.
	 * @return a {@link java.lang.String} object.
	 */
	private String deriveBasePackageForFile(JSONArray javaAndTestPackages) {
		// This matches deriveBasePackage except that the package paths are not converted to system
		// separators first.
		Path srcMainJavaPath = Paths.get("src","main","java");
		log.info("srcMainJavaPath: " + srcMainJavaPath);
		JSONArray javaPackages = new JSONArray();
		for(Object javaPackage : javaAndTestPackages){
			Path jPackagePath = Paths.get((String)javaPackage);
			log.info("jPackagePath: " + jPackagePath);
			if(jPackagePath.startsWith(srcMainJavaPath)){
				Path jPackageSubPath = jPackagePath.subpath(3,jPackagePath.getNameCount());
				log.info("jPackageSubPath: " + jPackageSubPath);
				javaPackages.add(jPackageSubPath.toString());
			}
		}
		
		log.info("srcMainJavaPath2: " + srcMainJavaPath);
		log.info("srMainJava packages2: " + javaPackages);
		String basePackagePlaceHolder = GenUtil.getBasePackagePath(javaPackages);
		return basePackagePlaceHolder;
	}


	/**
	 * <p>createResponseObject.</p>
	 *
	 * @param targetProjectFolderName a {@link java.lang.String} object.
	 * @param targetProjectFolderPath a {@link java.lang.String} object.
	 * @param workDirectory a {@link java.lang.String} object.
	 * @return a {@link com.digitalgalaxy.generators.core.process.model.ComponentResponse} object.
	 */
	private ComponentResponse createResponseObject(String targetProjectFolderName, String targetProjectFolderPath,
			String workDirectory) {
		ComponentResponse respComp = new ComponentResponse();
		// The rest URL is a URL path such as "/backend_x_.../rest/" on every system.
		respComp.setBackend_rest_service_url_with_rest_prefix("/" + targetProjectFolderName + "/rest/");
		respComp.setComponentId(targetProjectFolderName);
		respComp.setProjectDirectory(targetProjectFolderPath);
		respComp.setWorkDirectory(workDirectory);
		return respComp;
	}


	/**
	 * <p>deriveProjectName.</p>
	 *
	 * @param projectArtifactId a {@link java.lang.String} object.
	 * @param sourceFile a {@link com.telteria.odatav4spring.templates.FilePath} object.
	 * @return a {@link java.lang.String} object.
	 */
	private String deriveProjectName(String projectArtifactId, FilePath sourceFile) {
		// Example: artifact id "my-app" gives "backend_my_app_" followed by the random UUID with
		// its dashes turned into underscores. The replace also affects dashes inside the artifact
		// id itself. A random UUID makes every run write to a fresh folder.
		String targetProjectFolderName = "backend_" + projectArtifactId + "_" + UUID.randomUUID();
		targetProjectFolderName = targetProjectFolderName.replace("-", "_");
		sourceFile.setProjectFolderName(Paths.get(targetProjectFolderName));
		return targetProjectFolderName;
	}


	/**
	 * Derive database name.
	 *
	 * @param jsonObject a {@link org.json.simple.JSONObject} object.
	 * @param projectArtifactId a {@link java.lang.String} object.
	 * @return a {@link java.lang.String} object.
	 */
	private String deriveDatabaseName(JSONObject jsonObject, String projectArtifactId) {
		String databaseName = (String) jsonObject.get("database_name");
		// A missing, empty or literal "null" (any case) database name falls back to the artifact
		// id.
		if (null == databaseName || databaseName.equals("") || databaseName.equalsIgnoreCase("null")) {
			databaseName = projectArtifactId;
		}
		return databaseName;
	}


	/**
	 * <p>executeMetadataReader.</p>
	 *
	 * @param metadataXMLFile a {@link java.io.File} object.
	 * @param templatesPath4ThisProjectInstance a {@link java.lang.String} object.
	 * @param databaseName a {@link java.lang.String} object.
	 * @return a {@link com.digitalgalaxy.generators.core.odata.MetadataReaderV2} object.
	 * @throws java.lang.Exception if any.
	 */
	private MetadataReaderV2 executeMetadataReader(File metadataXMLFile, String templatesPath4ThisProjectInstance, String databaseName) throws Exception {
		MetadataReaderV2 metaV2 = new MetadataReaderV2();
		try {
			// The database name has to be set before execute so the reader can use it.
			metaV2.setDatabaseName(databaseName);
			metaV2.execute(templatesPath4ThisProjectInstance, metadataXMLFile);
			return metaV2;
		} catch (FileNotFoundException e1) {
			throw new Exception("Error while reading metadata file - odata code generation" + e1.getMessage() );
		}
	}


	/**
	 * <p>addThisProjectSuffixes.</p>
	 *
	 * @param suffix a {@link java.lang.String} object.
	 */
	private void addThisProjectSuffixes(String suffix) {
		if(!suffix.isEmpty()) 
		{
			// suffixesList is reached through the class name, so it is static. Suffixes therefore
			// pile up across files and across calls in the same JVM. Nothing here removes entries
			// or filters duplicates, and an empty suffix is never added.
			GenUtil.Suffixes.suffixesList.add(suffix);
		}
    }
	

    /**
     * <p>formTargetBasePackagePath.</p>
     *
     * @param pathTokens an array of {@link java.lang.String} objects.
     * @param target_basePackagePath a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    private String formTargetBasePackagePath(String [] pathTokens , String target_basePackagePath) {
    	for(String packagePart : pathTokens){
			target_basePackagePath = target_basePackagePath + packagePart + File.separatorChar;
    	}
		return target_basePackagePath;
	}

	/**
	 * <p>decodeEncodedValues.</p>
	 *
	 * @param jsonObject a {@link org.json.simple.JSONObject} object.
	 */
	private void decodeEncodedValues(JSONObject jsonObject) {
        
		JSONArray encJSArray = (JSONArray) jsonObject.get("encoded_fields");
		if(encJSArray != null){
		    for(Object keyName : encJSArray){
		        String encodedVal = (String) jsonObject.get(keyName);
		        // Every name listed in encoded_fields must be present as a string entry. A missing
		        // entry leaves null for the decoder. The bytes are turned into text with the
		        // platform default charset, and the decoded text replaces the encoded value in the
		        // same JSON object.
		        String decodedVal = new String(Base64.getDecoder().decode(encodedVal));
		        jsonObject.put(keyName, decodedVal);
		    }
		}
    }
	
		/**
		 * <p>loadContextValuesFromObjTree.</p>
		 *
		 * @param contextValuesMap a {@link java.util.Map} object.
		 * @param basePackagePlaceholder_with_dots a {@link java.lang.String} object.
		 * @param basePackage a {@link java.lang.String} object.
		 * @param objTree a {@link org.json.simple.JSONObject} object.
		 * @param basePackagePlaceHolder a {@link java.lang.String} object.
		 */
     private void loadContextValuesFromObjTree(Map<String, String> contextValuesMap, String basePackagePlaceholder_with_dots,
                                               String basePackage, JSONObject objTree, String basePackagePlaceHolder) {
		log.info("see why web class is getting null package name");
    	JSONArray javaPackages = (JSONArray) objTree.get("java_packages");
    	String basePackageWithDots = basePackage.replace("\\", ".");
    	for( Object javaPackage : javaPackages){
    		
    		Path jPackagePath = Paths.get((String)javaPackage);
    		boolean isJavaOrWeb = Util4ODataV4SpringCodeGen.isJavaOrWeb(jPackagePath.toString());
    		if(isJavaOrWeb){
    			int basePackagePathCount = Paths.get(basePackagePlaceHolder).getNameCount();
    			int len = jPackagePath.getNameCount();
    			// The 3 counts the src/main/java segments. A package exactly as deep as the base
    			// placeholder is the base package itself. Every java or web package must lie at or
    			// below the base placeholder; a shorter one would make the subpath call below
    			// throw.
    			if( 3 + basePackagePathCount ==  len) {
    				contextValuesMap.put("base_package", basePackage.replace("\\", "."));
    			}else{
	    			// For example, with placeholder com/acme (2 names) and package
	    			// src/main/java/com/acme/service/impl (7 names), subpath(5,7) is service/impl.
	    			// That stores "impl_package" as basePackage + ".service.impl"; the system's
	    			// separator is turned into dots.
	    			Path jPackageSubPath = jPackagePath.subpath(3 + basePackagePathCount,len);
					String jPackageSubPathName = jPackageSubPath.getName(jPackageSubPath.getNameCount() - 1).toString();
	    			String jPackageSubPathWithDots = jPackageSubPath.toString().replace(File.separator, ".");
	    			contextValuesMap.put(jPackageSubPathName + "_package", basePackageWithDots + "." + jPackageSubPathWithDots);
    			}
				
    		}
    	}
		log.info("java packages added into contextValuesMap:");
		log.info(contextValuesMap);
    }
	

	/**
	 * <p>findSrcDirPath.</p>
	 *
	 * @param filePath a {@link java.lang.String} object.
	 * @param repoPath a {@link java.lang.String} object.
	 * @param fileName a {@link java.lang.String} object.
	 * @return a {@link java.lang.String} object.
	 * @throws java.lang.Exception if any.
	 */
	private String findSrcDirPath(String filePath, String repoPath, String fileName) throws Exception {
		Path srcFolderSubPath = Paths.get(repoPath).normalize().relativize(Paths.get(filePath));
		// The path is taken relative to the normalised repo path. Only these five Maven source
		// roots are recognised. A file lying directly in the repo root maps to a bare separator.
		if(srcFolderSubPath.startsWith(Paths.get("src","main","java"))){
			return Paths.get("src","main","java").toString();
		}else if(srcFolderSubPath.startsWith(Paths.get("src","main","resources"))){
			return Paths.get("src","main","resources").toString();
		}else if(srcFolderSubPath.startsWith(Paths.get("src","main","webapp"))){
			return Paths.get("src","main","webapp").toString();
		}else if(srcFolderSubPath.startsWith(Paths.get("src","test","java"))){
			return Paths.get("src","test","java").toString();
		}else if(srcFolderSubPath.startsWith(Paths.get("src","test","resources"))){
			return Paths.get("src","test","resources").toString();
		}else if(srcFolderSubPath.toString().startsWith(File.separatorChar+"") || srcFolderSubPath.toString().trim().isEmpty()){
			return File.separatorChar+"";
		}else if(srcFolderSubPath.toString().equals(fileName)){
			return File.separatorChar+"";
		}else{
			log.error("UNEXPECTED CONDITION WHILE FINDING SOURCE FODLER PATH!! File name: " + fileName );
			log.error("args of method findSrcDirPath(): " + filePath + ", " + repoPath );
			return null;
		}
	}
	

	/**
	 * Only a leading "$user_home" is replaced. A null path is not accepted.
	 */
	private String replaceUserHome(String path) {
		if(path.startsWith("$user_home")) {
			path = path.replace("$user_home", System.getProperty("user.home"));
		}
		return path;
	}


	/**
	 * <p>copyTemplates4ThisProjectInstance.</p>
	 *
	 * @param sourceDirName a {@link java.lang.String} object.
	 * @param destDirName a {@link java.lang.String} object.
	 */
	private void copyTemplates4ThisProjectInstance(String sourceDirName, String destDirName) {
		
		try {
			copyFolder(
				    Paths.get(sourceDirName),
				    Paths.get(destDirName), 
				    StandardCopyOption.REPLACE_EXISTING
				   );
			
		} catch (IOException e) {
			log.info("Exception while copying templates for this project instance. SourceDirectory: "+ sourceDirName + " and DestinationDirectory: " + destDirName);
			log.error(e.getMessage());   
		}
    }


	/**
	 * Copy folder.
	 *
	 * @param source a {@link java.nio.file.Path} object.
	 * @param target a {@link java.nio.file.Path} object.
	 * @param options a {@link java.nio.file.CopyOption} object.
	 * @throws java.io.IOException if any.
	 */
	public void copyFolder(Path source, Path target, CopyOption ... options) throws IOException
	{
	    Files.walkFileTree(source, new SimpleFileVisitor<Path>() {
	        @Override
	        public FileVisitResult preVisitDirectory(Path dir,
	            BasicFileAttributes attrs) throws IOException {
	            // Directories are created on entry, before their files are visited, so each copy
	            // target has a parent.
	            createDirectories(target.resolve(source.relativize(dir)));
	            return FileVisitResult.CONTINUE;
	        }

			private void createDirectories(Path resolve) {
				if(!new File(resolve.toString()).exists()) {
					new File(resolve.toString()).mkdirs();
				}
			}

	        @Override
	        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
	            throws IOException {
	            copy(file, target.resolve(source.relativize(file)), options);
	            return FileVisitResult.CONTINUE;
	        }

			private void copy(Path file, Path resolve, CopyOption[] options) {
				// A failed file copy is logged and the walk continues. Existing files are
				// overwritten when REPLACE_EXISTING is passed.
				try {
					Files.copy(file, resolve, options);
				} catch (IOException e) {
					log.error(e.getMessage());
				}
			}
	    });
	}


	/**
	 * <p>copyMetadataFile.</p>
	 *
	 * @param metadataXMLFileName a {@link java.lang.String} object.
	 * @param metadataXMLFile a {@link java.io.File} object.
	 * @param targetProjectFolderPath a {@link java.lang.String} object.
	 */
	private void copyMetadataFile(String metadataXMLFileName,File metadataXMLFile, String targetProjectFolderPath) {
		if(!new File(targetProjectFolderPath).exists()) {
			new File(targetProjectFolderPath).mkdirs();
		}
		try {
			log.info("metadataXMLFile.toPath(): " +metadataXMLFile.toPath());
			log.info("targetProjectFolderPath: " +targetProjectFolderPath);
			log.info("metadataXMLFileName: " +metadataXMLFileName);
			log.info("Paths.get( targetProjectFolderPath + metadataXMLFileName )): " + Paths.get( targetProjectFolderPath + metadataXMLFileName ) );
			// The target folder was created just above. An existing metadata copy is overwritten,
			// and a failure is only logged.
			Files.copy(metadataXMLFile.toPath(), Paths.get( targetProjectFolderPath + metadataXMLFileName ), StandardCopyOption.REPLACE_EXISTING);
			log.info("Metadata file copied to project folder: "+ targetProjectFolderPath );
		} catch (IOException e) {
			log.info("Exception while copying the metadata file to Project folder: " + e.getMessage());
			log.error(e.getMessage());   
		}
		
	}

	/**
	 * <p>getProjectDirectoryPath.</p>
	 *
	 * @param path a {@link java.nio.file.Path} object.
	 * @param toAppend a {@link java.nio.file.Path} object.
	 * @return a {@link java.nio.file.Path} object.
	 */
	private Path getProjectDirectoryPath(Path path,Path toAppend) {
		if(path.endsWith(Paths.get("target","classes"))){
			// resolveSibling("") yields the parent, so the result is a sibling of "target". For
			// example, /w/proj/target/classes with "src" gives /w/proj/src. Any other path is
			// returned unchanged.
			path = path.resolveSibling("").resolveSibling(toAppend);
		}
		return path;
	}

	/**
	 * <p>velocityContext4JavaClasses.</p>
	 *
	 * @param contextValuesMap a {@link java.util.Map} object.
	 * @param basePackage a {@link java.lang.String} object.
	 * @param databaseName a {@link java.lang.String} object.
	 */
	public void velocityContext4JavaClasses(Map<String, String> contextValuesMap,
			String basePackage, String databaseName) {
		contextValuesMap.put("database_name", databaseName);
		contextValuesMap.put("base_package", basePackage);
	}


	/**
	 * Generates the code for the given input JSON. Errors are written to the logger and null is returned.
	 *
	 * @param inputJSON the request json
	 * @return a {@link com.digitalgalaxy.generators.core.process.model.ComponentResponse} object.
	 */
	@Override
	public ComponentResponse generateCode(String inputJSON) {
		ComponentResponse respComp = null ;
        try {
            // Any failure, including a JSON parse error, is logged and the method returns null
            // instead of throwing.
            respComp = execute(inputJSON);
        }catch(ParseException e){
		    log.error(this.getClass().getName() + ": inputJSON is failed to parse. The json provided is: " + inputJSON );
            log.error(e.getMessage());
        } catch (Exception e) {
		    log.error(e.getMessage());
		}
        log.info("The response from "+this.getClass().getName()+": " + respComp);
        return respComp;
	}
	

	/** {@inheritDoc} */
	@Override
	public String build(String inputJSON) {
		log.info("Yet to be implemented - build");
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public String performUnitTests(String inputJSON) {
		log.info("Yet to be implemented - performUnitTests");
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public String installToMavenRepo(String inputJSON) {
		log.info("Yet to be implemented - installToMavenRepo");
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public String commitCodeToGit(String inputJSON) {
		log.info("Yet to be implemented - commitCodeToGit");
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public String getComponentStatus(String inputJSON) {
		log.info("Yet to be implemented - getComponentStatus");
		return null;
	}

}

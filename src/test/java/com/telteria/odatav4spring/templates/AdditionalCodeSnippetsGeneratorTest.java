/*
 * Runs join-table and converter detection on a small school schema with one true many-to-many pair
 * and several near misses.
 */
package com.telteria.odatav4spring.templates;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.digitalgalaxy.generators.core.odata.MetadataReaderV2;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdditionalCodeSnippetsGeneratorTest {

	@Test
	void joinTablesAreCollectionPartnersOnBothSidesAndConvertersCollectionElements(@TempDir Path tempDir)
			throws Exception {
		Path metadata = tempDir.resolve("school.xml");
		// Only Student.Courses and Course.Students are collections partnered with each other.
		// Friends has no partner, Course.Teacher is single-valued, and Teacher.Courses points back
		// to that single-valued Teacher, so none of these forms a pair.
		Files.writeString(metadata, "<edmx:Edmx xmlns:edmx=\"http://docs.oasis-open.org/odata/ns/edmx\" Version=\"4.0\">"
				+ "<edmx:DataServices><Schema xmlns=\"http://docs.oasis-open.org/odata/ns/edm\" Namespace=\"School\">"
				+ "<ComplexType Name=\"Room\"><Property Name=\"Number\" Type=\"Edm.Int32\"/></ComplexType>"
				+ "<EntityType Name=\"Student\"><Key><PropertyRef Name=\"Id\"/></Key>"
				+ "<Property Name=\"Id\" Type=\"Edm.Int32\"/><Property Name=\"Scores\" Type=\"Collection(Edm.Int32)\"/>"
				+ "<NavigationProperty Name=\"Courses\" Type=\"Collection(School.Course)\" Partner=\"Students\"/>"
				+ "<NavigationProperty Name=\"Friends\" Type=\"Collection(School.Student)\"/></EntityType>"
				+ "<EntityType Name=\"Course\"><Key><PropertyRef Name=\"Id\"/></Key>"
				+ "<Property Name=\"Id\" Type=\"Edm.Int32\"/><Property Name=\"Tags\" Type=\"Collection(Edm.String)\"/>"
				+ "<Property Name=\"Rooms\" Type=\"Collection(School.Room)\"/>"
				+ "<NavigationProperty Name=\"Students\" Type=\"Collection(School.Student)\" Partner=\"Courses\"/>"
				+ "<NavigationProperty Name=\"Teacher\" Type=\"School.Teacher\" Partner=\"Courses\"/></EntityType>"
				+ "<EntityType Name=\"Teacher\"><Key><PropertyRef Name=\"Id\"/></Key><Property Name=\"Id\" Type=\"Edm.Int32\"/>"
				+ "<NavigationProperty Name=\"Courses\" Type=\"Collection(School.Course)\" Partner=\"Teacher\"/></EntityType>"
				+ "</Schema></edmx:DataServices></edmx:Edmx>");
		MetadataReaderV2 metaV2 = new MetadataReaderV2();
		metaV2.execute(tempDir.toString(), metadata.toFile());

		AdditionalCodeSnippetsGenerator addlMeta = new AdditionalCodeSnippetsGenerator().execute(metaV2);
		// The pair is found from both sides but stored once, under Course_Student, with the names
		// in alphabetical order.
		assertEquals(Map.of("Course_Student", List.of("Course", "Student")), addlMeta.getJoinTableMap());
		// Keys are element simple names: Scores gives Int32 and Tags gives String, while the
		// complex collection Rooms gives Room with its qualified name School.Room.
		assertEquals(Map.of("Int32", "Edm.Int32", "String", "Edm.String", "Room", "School.Room"),
				addlMeta.getConverterMap());
	}
}

package com.acme.refapp;

// ${project_display_name}: ${component_id}
public class RefappApplication {
}

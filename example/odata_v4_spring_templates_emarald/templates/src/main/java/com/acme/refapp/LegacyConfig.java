/*
 * Empty reference class with no template directives and no members.
 */
package com.acme.refapp;

public class LegacyConfig {
}

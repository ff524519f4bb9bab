/*
 * Holds a market code, a version and two strings, all public and unvalidated.
 */
package com.torrario.ad.json;

public class OpFile {
	public int market;
	public String op_stat;
	public String op_file;
	public int op_version;
}

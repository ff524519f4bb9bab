/*
 * Holds one ad entry as three public, unvalidated string fields.
 */
package com.torrario.ad.json;

public class AdInfo {
	public String id1;
	public String id2;
	public String ad;
}

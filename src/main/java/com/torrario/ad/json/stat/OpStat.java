/*
 * Plain data holder: start and end strings plus an integer interval.
 */
package com.torrario.ad.json.stat;

public class OpStat {
	
	public String start;
	public String end;
	public int interval; 
	
	

}

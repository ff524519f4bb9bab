/*
 * Holds a push content list with start and end strings and an integer interval.
 */
package com.torrario.ad.json.op;

public class OpPush {
	public String start;
	public String end;
	public int interval;
	
	public PushContent[] contents;
}

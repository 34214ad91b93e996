/*
 * Holds a name, a def string and a list of integers named map.
 */
package com.torsavan.youping.model.issue;

import java.util.ArrayList;

public class Type {
	public String name;
	public String def;
	public ArrayList<Integer> map;
}

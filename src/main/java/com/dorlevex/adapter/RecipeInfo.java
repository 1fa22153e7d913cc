/*
 * Gson-mapped record for one recipe row. Each field takes the JSON key named in its annotation,
 * every value is a string, and Serializable lets the record travel in an Intent.
 */
package com.dorlevex.adapter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecipeInfo implements Serializable{

	@SerializedName("id")
	public String srNo;
	
	@SerializedName("name")
	public String Name;
	
	@SerializedName("method")
	public String Method;
	
	@SerializedName("ingradients")
	public String Ingradients;
	
	@SerializedName("image")
	public String Img;
	
	@SerializedName("isfav")
	public String Isfav;
}

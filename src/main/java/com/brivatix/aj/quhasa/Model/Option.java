/*
 * Fetches the suggestion count for each option of a question from the remote API. Option is also
 * the plain holder that Question fills with an option's id, text and correctness.
 */
package com.brivatix.aj.quhasa.Model;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Option {
	public String  OptionID;
	Context ApplicationContext;
	public String OptionText;
	public Integer SuggestionCount;
	public String IsCorrect;
    public Option() {
        super();
    }
    public Option(Context applicationContext) {
        super();
        this.ApplicationContext = applicationContext;
    }
    
	/**
	 * Always makes a network request keyed by the given ID; nothing is cached. Each Option
	 * returned carries this object's context, its id, its text and a suggestion count, while
	 * IsCorrect stays null.
	 */
	public ArrayList<Option> GetOptionSuggestion(String ID) {
		ArrayList<Option> optionList = new ArrayList<Option>();
		String data = "";;
		if (data.length() == 0){
		
			HashMap<String, String> postDataParams = new HashMap<String, String>();;
			postDataParams.put("appID", API.getInstance().appID);
			postDataParams.put("userID", API.getInstance().userID);
			postDataParams.put("id", ID);
			String param = ServiceClient.createQueryStringForParameters(postDataParams);
			String apiURL = API.getInstance().GetAPIurl("GetSuggestion");
			data = ServiceClient.requestUrl(apiURL, param);
				
		}
		
	
		
		JSONArray jArray = null;
		try {
			jArray = new JSONArray(data);

			for(int i=0;i<jArray.length();i++){

	        JSONObject jObject = jArray.getJSONObject(i);
	        
	        Option option = new Option(ApplicationContext);
	        option.OptionID = jObject.getString("optionID");
	        option.OptionText = jObject.getString("optionText");
	        // The count arrives as a string and Integer.valueOf converts it, e.g. "3" becomes 3.
	        option.SuggestionCount = Integer.valueOf(jObject.getString("suggestionCount"));
	        
	        	optionList.add(option);	        
		       
	}}
		catch (JSONException e) {
			// On a JSON failure the options parsed before it are returned, and the list is empty
			// when the reply is not an array.
			e.printStackTrace();
		}
		return optionList;
	}
	
	
}

/*
 * Comment is both the record a comment row shows and the client for three comment calls: fetching
 * a question's comments, posting a new one as JSON, and sending a vote. Every request carries
 * appID and userID from the shared API instance. None of them uses DBCache, so each call goes to
 * the server.
 */
package com.brivatix.aj.quhasa.Model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment  {
    public String CommentText;
    public Integer CommentAuthenticity;
    public String CommentID;
    public String commentAuthor;
    public String objectID;


    /**
     * Posts the question ID as "id" and maps commentID to CommentID, description to CommentText
     * and authenticity to CommentAuthenticity; objectID is left unset. A JSONException stops the
     * loop and returns the comments parsed so far.
     */
    public ArrayList<Comment> GetComment(String questionID)
    {
        String response="";
        ArrayList<Comment> commentList=new ArrayList<Comment>();
        HashMap<String,String> postDataParams = new HashMap<String,String>();
        postDataParams.put("appID", API.getInstance().appID);
        postDataParams.put("userID", API.getInstance().userID);
        postDataParams.put("id", questionID);
        String params = ServiceClient.createQueryStringForParameters(postDataParams);
        response=ServiceClient.requestUrl(API.getInstance().GetAPIurl("GetComment"),params);
        JSONArray jArray;
        try {
            jArray = new JSONArray(response);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                Comment comment=new Comment();
                comment.CommentID=jObject.getString("commentID");
                comment.CommentText=jObject.getString("description");
                String Author=jObject.getString("author");
                // getInt also accepts a numeric string such as "3" and throws for anything that is
                // not numeric.
                comment.CommentAuthenticity=jObject.getInt("authenticity");

                // The author field holds a nested JSON object
                JSONObject jObject1=new JSONObject(Author);
                // Only userName is taken from the author object.
                comment.commentAuthor=jObject1.getString("userName");
                commentList.add(comment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commentList;
    }
    public  boolean PostComment(Comment comment)
    {
        boolean result=false;
        Gson gson=new Gson();
        // Gson writes the fields under their Java names, such as CommentText and commentAuthor,
        // and by default leaves out null fields. Renaming a field therefore changes what the
        // server receives.
        String commentJson=gson.toJson(comment);
        HashMap<String,String> postDataParams = new HashMap<String,String>();
        postDataParams.put("appID", API.getInstance().appID);
        postDataParams.put("userID", API.getInstance().userID);
        postDataParams.put("Comment", commentJson);
        String params = ServiceClient.createQueryStringForParameters(postDataParams);
        String response=ServiceClient.requestUrl(API.getInstance().GetAPIurl("PostComment"), params);
        // The client gives an empty reply when the request fails
        result = response.length() > 0;
        return result;
    }
    /**
     * Reads no fields of this instance, which is why CommentAdapter calls it on a new Comment.
     * Those callers pass "1" or "-1" as point. Returns true for any non-empty reply.
     */
    public  boolean RateComment(String CommentID,String point)
    {
        boolean result=false;
        HashMap<String,String> postDataParams = new HashMap<String,String>();
        postDataParams.put("appID", API.getInstance().appID);
        postDataParams.put("userID", API.getInstance().userID);
        postDataParams.put("commentID", CommentID);
        postDataParams.put("point", point);
        String params = ServiceClient.createQueryStringForParameters(postDataParams);
        String response=ServiceClient.requestUrl(API.getInstance().GetAPIurl("RateComment"),params);
        result = response.length() > 0;
        return  result;
    }
}

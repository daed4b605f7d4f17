/*
 * Category is both a data record and the client for category and exam-list calls. Each read method
 * looks up a DBCache entry by key. Only when that entry is empty does it post appID, userID and
 * any ID to the server and store the reply under the same key with a lifetime number. It then
 * parses a JSON array into new objects. The write methods first delete the cache keys whose
 * contents they change, so the next read refetches. Methods that touch the cache need an instance
 * built with a Context; the no-argument constructor leaves it null.
 */
package com.brivatix.aj.quhasa.Model;

import android.content.Context;

import com.brivatix.aj.quhasa.DBCommon.DBCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category {
    public String CategoryName;
    public String CategoryID;
    public boolean IsFav;
    public boolean IsExpert;
    Context ApplicationContext;
    List<Category> SubCategories;
    List<Exam> Exams;

    /**
     * The context is handed to DBCache in every method and copied into each Category these methods
     * build.
     */
    public Category (Context context){
        ApplicationContext=context;
    }
    /**
     * Used for entries that never reach the cache, as in GetCategoriesForAskQuestions.
     */
    public Category(){

    }
    /**
     * Cached under "SUB" plus the ID, so ID "42" uses key "SUB42" with lifetime 12000.
     * AddFavCategory and RemoveFavCategory clear every key beginning with "SUB", because these
     * entries carry isFav flags.
     */
    public ArrayList<Category> GetSubCategories(String ID)
    {
        String response = "";
        ArrayList<Category> categoryList = new ArrayList<Category>();
        DBCache cache = new DBCache(ApplicationContext);
        response = cache.GetCachedData("SUB"+ID);
        // An empty cached string is the miss test, so GetCachedData must return non-null. A cached
        // empty reply also counts as a miss and triggers another request.
        if(response.length()==0)
        {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("appID", API.getInstance().appID);
            postDataParams.put("userID", API.getInstance().userID);
            postDataParams.put("id", ID);
            String params = ServiceClient.createQueryStringForParameters(postDataParams);
            response = ServiceClient.requestUrl(API.getInstance().GetAPIurl("GetSubCategories"), params);
            cache.cacheData("SUB"+ID,response,12000);
        }
        JSONArray jArray;
        try {
            jArray = new JSONArray(response);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                Category category=new Category(ApplicationContext);
                category.CategoryName=jObject.getString("name");
                category.CategoryID=jObject.getString("categoryID");
                // Boolean.parseBoolean treats only "true", in any case, as true. A value of "1"
                // gives false here, unlike the exam parse in GetLatestRecommendedExamsByCategory.
                category.IsFav=Boolean.parseBoolean(jObject.getString("isFav"));
                categoryList.add(category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categoryList;
    }
    /**
     * Uses key "Expert" with lifetime 1200. AddCategoryExpert deletes this key, so an expert
     * change shows on the next call.
     */
    public ArrayList<Category> GetCategoryForSubjectExpert()
    {
        String response = "";
        ArrayList<Category> categoryList = new ArrayList<Category>();
        DBCache cache = new DBCache(ApplicationContext);
        response = cache.GetCachedData("Expert");
        if(response.length()==0)
        {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("appID", API.getInstance().appID);
            postDataParams.put("userID", API.getInstance().userID);
            String params = ServiceClient.createQueryStringForParameters(postDataParams);
            response = ServiceClient.requestUrl(API.getInstance().GetAPIurl("CategoryForSubjectExpert"), params);
            cache.cacheData("Expert",response,1200);
        }
        JSONArray jArray;
        try {
            jArray = new JSONArray(response);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                Category category=new Category(ApplicationContext);
                category.CategoryName=jObject.getString("name");
                category.CategoryID=jObject.getString("categoryID");
                category.IsExpert=Boolean.parseBoolean(jObject.getString("isExpert"));
                categoryList.add(category);
            }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return categoryList;
    }
    /**
     * Unlike the other readers, the list is created only after the reply parses as a JSON array. A
     * reply that is not one returns null rather than an empty list, so callers must check for it.
     */
    public ArrayList<Category> GetCategoriesForAskQuestions()
    {
        String response = "";
        ArrayList<Category> categoryList = null;
        DBCache cache = new DBCache(ApplicationContext);
        response = cache.GetCachedData("catForAskQuestion");
        if(response.length()==0)
        {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("appID", API.getInstance().appID);
            postDataParams.put("userID", API.getInstance().userID);

            String params = ServiceClient.createQueryStringForParameters(postDataParams);
            response = ServiceClient.requestUrl(API.getInstance().GetAPIurl("CategoryForAskQuestion"), params);
            cache.cacheData("catForAskQuestion",response,20000);
        }
        JSONArray jArray;
        try {
            jArray = new JSONArray(response);
            // Presized to the array length. add(i, ...) appends because i always equals the
            // current size.
            categoryList = new ArrayList<Category>(jArray.length());
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                // These entries get no context and no IsFav or IsExpert flag.
                Category category = new Category();
                category.CategoryID = jObject.getString("categoryID");
                category.CategoryName = jObject.getString("name");
                categoryList.add(i, category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categoryList;
    }
    /**
     * Key "favCat" with lifetime 12000; AddFavCategory and RemoveFavCategory delete it.
     */
    public ArrayList<Category> GetFavouriteCategories()
    {
        String response = "";
        ArrayList<Category> categoryList = new ArrayList<Category>();
        DBCache cache = new DBCache(ApplicationContext);
        response = cache.GetCachedData("favCat");
        if(response.length()==0)
        {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("appID", API.getInstance().appID);
            postDataParams.put("userID", API.getInstance().userID);
            String params = ServiceClient.createQueryStringForParameters(postDataParams);
            response = ServiceClient.requestUrl(API.getInstance().GetAPIurl("GetUserFavouriteCategory"), params);
            cache.cacheData("favCat",response,12000);
        }

        JSONArray jArray;
        try {
            jArray = new JSONArray(response);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                Category category=new Category(ApplicationContext);
                category.CategoryName=jObject.getString("name");
                category.CategoryID=jObject.getString("categoryID");
                // The endpoint returns only favourites, so the flag is set without reading a
                // field.
                category.IsFav=true;
                categoryList.add(category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return categoryList;
    }
    /**
     * "Latest Exams" is put in first, so that key is always present, even when empty. For replies
     * A (isFav "0"), B (isFav "1", parent "Math") and C (isFav "1", parent "Math") the map is
     * {"Latest Exams":[A], "Math":[B, C]}. A parent named "Latest Exams" would share that list.
     * HashMap keeps no order among the groups.
     */
    public HashMap<String, ArrayList<Exam>> GetLatestRecommendedExamsByCategory()
    {
        String categoryName = "";
        String response = "";
        HashMap<String,  ArrayList<Exam>> examList = new HashMap<String,  ArrayList<Exam>>();
        examList.put("Latest Exams",new ArrayList<Exam>());

        DBCache cache = new DBCache(ApplicationContext);
        response = cache.GetCachedData("recommendedHOT");

        if(response.length()==0)
        {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("appID", API.getInstance().appID);
            postDataParams.put("userID", API.getInstance().userID);
            String params = ServiceClient.createQueryStringForParameters(postDataParams);
            response = ServiceClient.requestUrl(API.getInstance().GetAPIurl("GetRecommendedExam"), params);
            // Key "recommendedHOT" with lifetime 1200. None of the write methods in this class
            // delete it.
            cache.cacheData("recommendedHOT",response,1200);
        }

        JSONArray jArray;
        try {
            jArray = new JSONArray(response);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                // This Category only carries the parent name; it is never added to the result.
                Category category=new Category(ApplicationContext);
                Exam exam=new Exam();
                exam.ExamId=jObject.getString("examID");
                exam.ExamName=jObject.getString("examName");
                // Only the exact string "1" marks a favourite; "true" or "0" falls into the
                // non-favourite branch.
                exam.IsFav= "1".equals(jObject.getString("isFav"));
                category.CategoryName=jObject.getString("parentObjectName");

                // Non-favourite exams go to "Latest Exams"; favourites are grouped by parent category
                if(!exam.IsFav)
                {
                    categoryName="Latest Exams";
                    examList.get(categoryName).add( exam);
                }
                else if(examList.containsKey(category.CategoryName))
                {
                    examList.get(category.CategoryName).add( exam);
                }
                else
                {
                    // The first favourite of a new parent starts a mutable list, which the branch
                    // above then extends for later exams of that parent.
                    ArrayList<Exam> tempExamList=new ArrayList<Exam>(Arrays.asList(exam));
                    examList.put(category.CategoryName, tempExamList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return examList;
    }
    /**
     * The "Expert" entry is deleted before the request, so the next GetCategoryForSubjectExpert
     * refetches whether or not this call succeeds. status is sent as given.
     */
    public boolean AddCategoryExpert(String CategoryID,String status)
    {
        boolean result=false;
        DBCache cache=new DBCache(ApplicationContext);
        cache.DeleteCache("Expert");
        HashMap<String,String> postDataParams = new HashMap<String,String>();
        postDataParams.put("appID", API.getInstance().appID);
        postDataParams.put("userID", API.getInstance().userID);
        postDataParams.put("categoryID", CategoryID);
        postDataParams.put("status", status);
        String params = ServiceClient.createQueryStringForParameters(postDataParams);
        String response=ServiceClient.requestUrl(API.getInstance().GetAPIurl("AddCategoryExpert"),params);
        // The client gives an empty reply when the request fails
        result = response.length() > 0;
        return  result;
    }
    /**
     * Clears "favCat" and every "SUB"-prefixed entry before the request, since both hold favourite
     * flags. The ID goes out under the key "ID", not the "id" that GetSubCategories uses. Returns
     * true for any non-empty reply.
     */
    public  boolean RemoveFavCategory(String ID)
    {
        boolean result=false;
        DBCache cache=new DBCache(ApplicationContext);
        cache.DeleteCache("favCat");
        cache.DeleteCacheLike("SUB");
        HashMap<String,String> postDataParams = new HashMap<String,String>();
        postDataParams.put("appID", API.getInstance().appID);
        postDataParams.put("userID", API.getInstance().userID);
        postDataParams.put("ID",ID);
        String params = ServiceClient.createQueryStringForParameters(postDataParams);
        String response=ServiceClient.requestUrl(API.getInstance().GetAPIurl("RemoveFavCategory"),params);
        result = response.length() > 0;
        return result;
    }
    /**
     * Clears the cache the same way as RemoveFavCategory and checks the reply the same way, but
     * posts to the "AddFavCategory" endpoint.
     */
    public boolean AddFavCategory(String ID)
    {
        boolean result=false;
        DBCache cache=new DBCache(ApplicationContext);
        cache.DeleteCache("favCat");
        cache.DeleteCacheLike("SUB");
        HashMap<String,String> postDataParams = new HashMap<String,String>();
        postDataParams.put("appID", API.getInstance().appID);
        postDataParams.put("userID", API.getInstance().userID);
        postDataParams.put("ID",ID);
        String params = ServiceClient.createQueryStringForParameters(postDataParams);
        String response=ServiceClient.requestUrl(API.getInstance().GetAPIurl("AddFavCategory"),params);
        result = response.length() > 0;
        return  result;
    }
}

/*
 * Central holder for the identity values sent with every request, and the table that turns a
 * logical call name into a server URL. Model classes call API.getInstance() to read appID and
 * userID for their post parameters and use GetAPIurl to find the endpoint. The single shared
 * instance must therefore have userID set before those calls. GetInitialConfiguration is the one
 * request made from here.
 */
package com.brivatix.aj.quhasa.Model;

import com.brivatix.aj.quhasa.Common.GlobalFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class API {

    /**
     * Created lazily by getInstance and then kept for the life of the process. Values assigned to
     * its fields are seen by every later caller.
     */
    private static API instance = null;
    public String appID ;
    public String userEmailID;
    public String userID;
    GlobalFunction gf=new GlobalFunction();
    public API()
    {
        // userID is still null when this runs, so the hashed input is the string "nullquhasa".
        // Assigning userID afterwards does not recompute appID.
        appID=GlobalFunction.md5(userID +"quhasa");
    }
    public static API getInstance() {
        if (instance==null) {
            instance = new API();
        }
        return instance;
    }
    /**
     * An unknown name leaves the text "Invalid method call" as the result rather than null, and a
     * null name throws NullPointerException at the string switch. For "RateComment" the result is
     * the base followed by "/api/RateComment". The default base ends in a slash and every path
     * starts with one, so with the default the joined URL has two slashes between them.
     */
    public String GetAPIurl(String functionName)
    {
        // The server address is the "api.server" system property; runs and tests point it at a local backend
        String Domain = System.getProperty("api.server", "http://android.app-server.example/");
        String Url = "Invalid method call";
        switch (functionName)
        {
            case "Register":
                Url=Domain +"/api/Register";
                break;
            case "InitialConfiguration":
                Url=Domain+"/api/GetAndroidConfiguration";
                break;
            case "ExamInCategory":
                Url=Domain+"/api/ExamInCategory";
                break;
            // Several call names differ from their paths. "GetSubCategories" maps to
            // "/api/CategoryInCategory" and "GetRecommendedExam" to "/api/RecommendedExamForApp",
            // so search by call name when changing an endpoint.
            case "GetSubCategories":
                Url=Domain+"/api/CategoryInCategory";
                break;
            case "GetTopExam":
                Url=Domain+"/api/Examlist";
                break;
            case "QuestionByID":
                Url=Domain+"/api/question";
                break;
            case "GetQuestionsInExam":
                Url=Domain+"/api/Exam";
                break;
            case "PostComment":
                Url = Domain + "/api/PostComment";
                break;
            case "RateComment":
                Url=Domain+"/api/RateComment";
                break;
            case "AskQuestion":
                Url=Domain+"/api/AskQuestion";
                break;
            case "SuggestAnswer":
                Url=Domain+"/api/SuggestAnswer";
                break;
            case "GetComment":
                Url=Domain+"/api/Comments";
                break;
            case "GetUserFavouriteExam":
                Url=Domain+"/api/GetUserFavouriteExam";
                break;
            case "GetUserFavouriteCategory":
                Url=Domain+"/api/GetUserFavouriteCategory";
                break;
            case "AddFavExam":
                Url=Domain+"/api/AddExamFavourite";
                break;
            case "RemoveFavExam":
                Url=Domain+"/api/RemoveExamFavourite";
                break;
            case "RemoveFavCategory":
                Url=Domain+"/api/RemoveCategoryFavourite";
                break;
            case "AddFavCategory":
                Url=Domain+"/api/AddCategoryFavourite";
                break;
            case "UserDetailByID":
                Url=Domain+"/api/UserDetailByID";
                break;
            case "UpdateUserDetailByID":
                Url=Domain+"/api/UpdateUserDetailByID";
                break;
            case "UserUniqueName":
                Url=Domain+"/api/UserUniqueName";
                break;
            case "CategoryForAskQuestion":
                Url=Domain+"/api/CategoryForAskQuestion";
                break;
            case "CategoryForSubjectExpert":
                Url=Domain+"/api/CategoryForSubjectExpert";
                break;
            case "AddCategoryExpert":
                Url=Domain+"/api/AddCategoryExpert";
                break;
            case "FollowQuestion":
                Url=Domain+"/api/FollowQuestion";
                break;
            case "QuestionsByObjectQTTen":
                Url=Domain+"/api/QuestionsByObjectQTTen";
                break;
            case "RegisterUpdatedWithGCMandVersion":
                Url=Domain+"/api/RegisterUpdatedWithGCMandVersion";
                break;
            case "GetSuggestion":
                Url=Domain+"/api/GetSuggestion";
                break;
            case "GetRecommendedExam":
                Url=Domain+"/api/RecommendedExamForApp";
                break;
        }

        return Url;
    }
    /**
     * Posts appID and userID, then reads the reply as a JSON array of objects with "property" and
     * "value" fields. For each one it builds a new Exam, placing property in ExamName and value in
     * ExamId. A JSONException is printed and ends parsing at the failing element.
     */
    public void GetInitialConfiguration(){
        HashMap<String,String> postDataParams = new HashMap<>();
        postDataParams.put("appID", appID);
        postDataParams.put("userID", userID);
        String params = ServiceClient.createQueryStringForParameters(postDataParams);
        String response=ServiceClient.requestUrl(GetAPIurl("InitialConfiguration"),params);
        List<Exam> examList = new ArrayList<Exam>();
        try {
            JSONArray jArray = new JSONArray(response);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                Exam exam = new Exam();
                exam.ExamName = jObject.getString("property");
                exam.ExamId = jObject.getString("value");
                examList.add(exam);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}

/*
 * Loads exam questions, single questions and paged question lists with comments from the remote
 * API, and sends new questions, answer suggestions and follow status back. Question lists for each
 * exam are held in memory in mExamQuestionList on top of the DBCache entries, so reads go to
 * memory first, then the local cache, then the network. The map is an instance field, so it is
 * shared only through the instance that getInstance returns; Question objects built from replies
 * get their own empty map. Exam lists carry options and correctness, while paged lists carry
 * comments and question numbers instead.
 */
package com.brivatix.aj.quhasa.Model;

import android.content.Context;

import com.google.gson.Gson;
import com.brivatix.aj.quhasa.DBCommon.DBCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question  {
	public String questionID;
	Context ApplicationContext;
    public String questionParentObject;
    public String questionAuthor;
    public String questionText;
	public String questionType;
    public Comment AskCommentAsAnswer;
	public List<Option> Options;
	List<Comment> Comments;
    public Integer questionNumber;
	/**
	 * Maps an exam ID to its questions. GetQuestionsInExam and QuestionsByObjectQTTen both read
	 * and extend the same list object for a given ID.
	 */
	Hashtable<String,ArrayList<Question>> mExamQuestionList = new Hashtable<String, ArrayList<Question>>();
	private static Question instance	= null;
    public Question() {
        super();
    }
    public Question(Context applicationContext) {
        super();
        this.ApplicationContext = applicationContext;
    }

    /**
     * Creates the shared instance on the first call only. The Context passed on that call is kept,
     * and later arguments are ignored.
     */
    public static Question getInstance(Context c){
        if (instance== null){
            instance = new Question(c);
        }
        return instance;
    }
	/**
	 * When the exam was loaded before, returns the list held in memory itself, so callers share
	 * the cached list and any change they make reaches it.
	 */
	public ArrayList<Question> GetQuestionsInExam(String ID) {
		ArrayList<Question> QuestionList;
		if (mExamQuestionList.containsKey(ID)){
			QuestionList= mExamQuestionList.get(ID);
		}
		else{
		QuestionList = new ArrayList<Question>();
		String data ;
		DBCache cache = new DBCache(ApplicationContext);
		// An empty cached value counts as a miss; the reply is then fetched and stored before it
		// is parsed.
		data = cache.GetCachedData("questionInExam" + ID);
		if (data.length() == 0){
		
			HashMap<String, String> postDataParams = new HashMap<String, String>();;
			postDataParams.put("appID", API.getInstance().appID);
			postDataParams.put("userID", API.getInstance().userID);
			postDataParams.put("id", ID);
			String param = ServiceClient.createQueryStringForParameters(postDataParams);
			String apiURL = API.getInstance().GetAPIurl("GetQuestionsInExam");
			data = ServiceClient.requestUrl(apiURL, param);
			cache.cacheData("questionInExam" + ID, data,12000);
				
		}
		
	
		
		JSONArray jArray = null;
		try {
			jArray = new JSONArray(data);
			for(int i=0;i<jArray.length();i++){

	        JSONObject jObject = jArray.getJSONObject(i);
	        
	        Question question = new Question();
	        question.questionID = jObject.getString("questionID");
	        question.questionText = jObject.getString("questionText");
	        question.questionType = jObject.getString("questionType");

			// Each question's options are read with isAnswer kept as the raw string in IsCorrect.
			JSONArray jArrayOptions = jObject.getJSONArray("options");
            List<Option> OptionList = new ArrayList<Option>();
			for(int j=0;j<jArrayOptions.length();j++){

				Option option = new Option();
				JSONObject jObjectOption = jArrayOptions.getJSONObject(j);

                option.OptionID = jObjectOption.getString("optionID");
                option.OptionText = jObjectOption.getString("optionText");
                option.IsCorrect = jObjectOption.getString("isAnswer");
				OptionList.add(option);
			}
            question.Options = OptionList;

	        	QuestionList.add(question);	        
		       
	}
			if (mExamQuestionList.containsKey(ID)){
				mExamQuestionList.get(ID).addAll(QuestionList);
			}
			else{
				mExamQuestionList.put(ID, QuestionList);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			// A reply that does not parse is not kept, and the caller's failure path runs
			cache.DeleteCache("questionInExam" + ID);
			throw new IllegalStateException(e);
		}
		}
		return  QuestionList;
	}


    /**
     * Always asks the server for one question by ID and fills its text, type and options; the
     * result is not added to the exam map. A reply that is not a JSON object, or that lacks a key,
     * raises IllegalStateException.
     */
    public Question GetQuestionsByID(String ID) {
        String data ;
        Question question = new Question();

            HashMap<String, String> postDataParams = new HashMap<String, String>();;
            postDataParams.put("appID", API.getInstance().appID);
            postDataParams.put("userID", API.getInstance().userID);
            postDataParams.put("id", ID);
            String param = ServiceClient.createQueryStringForParameters(postDataParams);
            String apiURL = API.getInstance().GetAPIurl("QuestionByID");
            data = ServiceClient.requestUrl(apiURL, param);


        JSONObject jObject = null;
        try {
            jObject = new JSONObject(data);

            question.questionID = jObject.getString("questionID");
            question.questionText = jObject.getString("questionText");
            question.questionType = jObject.getString("questionType");

            JSONArray jArrayOptions = jObject.getJSONArray("options");
            List<Option> OptionList = new ArrayList<Option>();
            for(int j=0;j<jArrayOptions.length();j++){

                Option option = new Option();
                JSONObject jObjectOption = jArrayOptions.getJSONObject(j);

                option.OptionID = jObjectOption.getString("optionID");
                option.OptionText = jObjectOption.getString("optionText");
                option.IsCorrect = jObjectOption.getString("isAnswer");
                OptionList.add(option);
            }
            question.Options = OptionList;

        }
        catch (JSONException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        return  question;
    }

   
	/**
	 * Returns the questions from index from_qn up to, but not including, to_qn. From the memory
	 * map, a to_qn of 0 returns the whole held list itself. A held list with at least to_qn
	 * entries gives a slice: e.g. 25 held with 10 and 20 gives entries 10 to 19. Otherwise the
	 * server is asked for the page that starts at from_qn.
	 */
	public ArrayList<Question> QuestionsByObjectQTTen(String ID,int from_qn,int to_qn) {
		ArrayList<Question> QuestionList = new ArrayList<Question>();
        if (mExamQuestionList.containsKey(ID)){
            ArrayList<Question> quesList = mExamQuestionList.get(ID);
            if(to_qn == 0){
                QuestionList = quesList;
                return  QuestionList;
            }
            else if (quesList.size() >= to_qn ){
                for (int i =from_qn;i< Math.min(quesList.size(), to_qn);i++){
                    QuestionList.add(quesList.get(i));
                }
                return  QuestionList;
            }

        }
		String data ;
			HashMap<String, String> postDataParams = new HashMap<String, String>();;
			postDataParams.put("appID", API.getInstance().appID);
			postDataParams.put("userID", API.getInstance().userID);
			postDataParams.put("id", ID);
            // Only the start index goes to the server; to_qn is not sent, so the server reply sets
            // the page length.
            postDataParams.put("qn", String.valueOf(from_qn));
			String param = ServiceClient.createQueryStringForParameters(postDataParams);
			String apiURL = API.getInstance().GetAPIurl("QuestionsByObjectQTTen");
			data = ServiceClient.requestUrl(apiURL, param);
		JSONArray jArray = null;
		try {
			jArray = new JSONArray(data);
			for(int i=0;i<jArray.length();i++){

	        JSONObject jObject = jArray.getJSONObject(i);
	        
	        // Questions from this path have a number, text and comments, but no type or options.
	        Question question = new Question();
	        question.questionID = jObject.getString("questionID");
	        question.questionText = jObject.getString("questionText");
            question.questionNumber = Integer.valueOf(jObject.getString("questionNumber"));
			JSONArray jArrayComments = jObject.getJSONArray("comments");
            List<Comment> CommentList = new ArrayList<Comment>();
			for(int j=0;j<jArrayComments.length();j++){

				Comment comment = new Comment();
				JSONObject jObjectComment = jArrayComments.getJSONObject(j);

                comment.CommentID = jObjectComment.getString("commentID");
                comment.CommentText = jObjectComment.getString("description");
                comment.commentAuthor = jObjectComment.getString("userID");
                // Authenticity arrives as a string; Integer.valueOf turns it into the value that
                // the sort below compares.
                comment.CommentAuthenticity = Integer.valueOf(jObjectComment.getString("authenticity"));
				CommentList.add(comment);
			}
            // Most authentic comment first
            Collections.sort(CommentList, new Comparator<Comment>() {
                @Override
                public int compare(Comment arg0, Comment arg1) {
                    // Subtracting arg0 from arg1 puts higher authenticity first: for values 5 and
                    // 2 the result is -3, so 5 comes ahead.
                    return arg1.CommentAuthenticity -arg0.CommentAuthenticity;
                }});
            // When there are no comments, AskCommentAsAnswer stays null.
            if(CommentList.size()>0)
                question.AskCommentAsAnswer = CommentList.get(0);
            question.Comments = CommentList;
	        	QuestionList.add(question);	        
		       
	}

            if (mExamQuestionList.containsKey(ID)){
                // The page fetched from question from_qn on takes that place in the cache
                ArrayList<Question> cachedList = mExamQuestionList.get(ID);
                // Example: with 15 held and from_qn 10, entries 10 to 14 are dropped and the new
                // page is appended at index 10. With 5 held and from_qn 10 nothing is dropped, and
                // the page follows entry 4.
                cachedList.subList(Math.min(from_qn, cachedList.size()), cachedList.size()).clear();
                cachedList.addAll(QuestionList);
            }
            else{
                // The new list is stored as it is, so the list returned and the map entry are the
                // same object.
                mExamQuestionList.put(ID, QuestionList);
            }

		}
		catch (JSONException e) {
			// The merge sits inside the try, so a reply that fails to parse leaves the map
			// untouched and the questions parsed so far are returned.
			e.printStackTrace();
		}
		
		return  QuestionList;
	}

    /**
     * Sends the whole question as Gson JSON, then overwrites its id, text, type and options with
     * the server's reply, so the argument object is changed in place.
     */
    public String AskQuestion(Question question) {
        String data ;
        Gson gson = new Gson();
	    // Gson writes every non-transient field of the question, the package-private ones
	    // included.
	    String jsonText = gson.toJson(question);
        HashMap<String, String> postDataParams = new HashMap<String, String>();;
        postDataParams.put("appID", API.getInstance().appID);
        postDataParams.put("userID", API.getInstance().userID);
        postDataParams.put("question", jsonText);

        String param = ServiceClient.createQueryStringForParameters(postDataParams);
        String apiURL = API.getInstance().GetAPIurl("AskQuestion");
        data = ServiceClient.requestUrl(apiURL, param);


        JSONObject jObject = null;
        try {
            jObject = new JSONObject(data);

            question.questionID = jObject.getString("questionID");
            question.questionText = jObject.getString("questionText");
            question.questionType = jObject.getString("questionType");

            JSONArray jArrayOptions = jObject.getJSONArray("options");
            List<Option> OptionList = new ArrayList<Option>();
            for(int j=0;j<jArrayOptions.length();j++){

                Option option = new Option();
                JSONObject jObjectOption = jArrayOptions.getJSONObject(j);

                option.OptionID = jObjectOption.getString("optionID");
                option.OptionText = jObjectOption.getString("optionText");
                option.IsCorrect = jObjectOption.getString("isAnswer");
                OptionList.add(option);
            }
            question.Options = OptionList;

        }
        catch (JSONException e) {
            e.printStackTrace();
            // An empty id tells the caller that the question was not asked
            return "";
        }
        return  question.questionID;
    }

    /**
     * Returns the server's raw reply unchanged, including an empty one.
     */
    public String SuggestAnswer(String questionID,String optionID) {
        String data ;
        HashMap<String, String> postDataParams = new HashMap<String, String>();;
        postDataParams.put("appID", API.getInstance().appID);
        postDataParams.put("userID", API.getInstance().userID);
        postDataParams.put("questionID", questionID);
        postDataParams.put("optionID", optionID);
        String param = ServiceClient.createQueryStringForParameters(postDataParams);
        String apiURL = API.getInstance().GetAPIurl("SuggestAnswer");
        data = ServiceClient.requestUrl(apiURL, param);
        return  data;
    }
    /**
     * status is sent to the server as given; nothing here checks its value.
     */
    public boolean FollowQuestion(String questionID,String status) {
        HashMap<String, String> postDataParams = new HashMap<String, String>();;
        postDataParams.put("appID", API.getInstance().appID);
        postDataParams.put("userID", API.getInstance().userID);
        postDataParams.put("questionID", questionID);
        postDataParams.put("status", status);
        String param = ServiceClient.createQueryStringForParameters(postDataParams);
        String apiURL = API.getInstance().GetAPIurl("FollowQuestion");
        String data = ServiceClient.requestUrl(apiURL, param);
        // The client gives an empty reply when the request fails
        return data.length() > 0;
    }

}

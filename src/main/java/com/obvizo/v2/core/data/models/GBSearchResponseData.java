package com.obvizo.v2.core.data.models;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.users.data.GBAppUser;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBSearchResponseData {
	private static final String TAG = GBSearchResponseData.class.getSimpleName();	

	//attributes received from the server   
	private boolean  fromCache;
	private String    noCacheUrl;
	private String    nextPage;

	//additional useful attributes
	private List<GBItem> listItems;  
	private String searchKeywords = "";
	
	//attributes taken from the http result
	private int     responseCode;
	private String body;

	
	public GBSearchResponseData() {		
		super();
	}
	
	/**
	 * The body is read only when a stream exists. Items are parsed only for a 2xx response with a
	 * non null body and "stat" equal to "ok". Otherwise listItems stays null.
	 */
	public GBSearchResponseData(HttpResult httpResult){
		responseCode = httpResult.getHTTPCode();
		if((httpResult.getDownloadStream() != null)){
			body = Utils.getTextFromStream(httpResult.getDownloadStream());
		}
		
		//Extract data if the server answer is valid
		if(httpResult.is2XX() && Utils.isStringNonNull(body)) {
			// Any JSON error, including a missing "stat" or a missing "items" array, is logged and
			// leaves the fields as already filled. listItems may therefore be a partial list.
			try{
				JSONObject searchResponse = new JSONObject(body);
				//validate the global data container
				
				if("ok".equals(searchResponse.getString("stat"))) {	
					//------------------------------      
					// ATTRIBUTES TYPES FIELDS
					//------------------------------ 
					this.fromCache = searchResponse.optBoolean("from_cache", false);
					this.noCacheUrl = searchResponse.optString("no_cache_url", null);
					this.nextPage = searchResponse.optString("next_page", null);
					
					JSONArray userListItem = null;
					String userId = null;
					boolean fromUser = false;
					// A "users" key takes priority over "items", and then every entry is built as
					// a user item.
					if(searchResponse.has("users")){
						userListItem = searchResponse.getJSONArray("users");
						fromUser = true;
						// The current user's id is read once, so it can be left out of their own
						// search results.
						userId = GBAppUser.instance().getUserId();
					}else{
						userListItem = searchResponse.getJSONArray("items");
					}
					this.listItems = new LinkedList<GBItem>();
					for(int i = 0; i < userListItem.length(); i++){
						GBItem item;
						if(fromUser){
							item = GBItemFactory.createUserItem(userListItem.getJSONObject(i));
						}else{
							item = GBItemFactory.createItem(userListItem.getJSONObject(i));
						}
						
						// The current user is left out of user results
						if(item != null && 
							(!fromUser ||
									(!Utils.isStringValid(userId) ||
									!userId.equalsIgnoreCase(item.getUnformattedId()
										)))) {
							this.listItems.add(item);
						}
					}
				}				
			}catch(Exception e){
				GBLog.e(TAG, e.getMessage(), e);			
			}
			
		}
	}
	
	/**
	 * Method to know if the request as been a sucess or not.
	 * 
	 * @return True if the request as been a sucess, false otherwise.
	 */
	public boolean isOk() {
		// This check covers codes from 200 to 399. For example, 404 gives b2 = 4 and b3 = 40, so
		// it fails, while 302 gives b3 = 30, so it passes.
		int b2 = responseCode/100;
		int b3 = responseCode/10;
		if((b2 >= 2) && (b3 <40)) {
			return true;
		}
		return false;
	}

	/**
	 * @return the listItems
	 */
	public List<GBItem> getListItems() {
		return listItems;
	}

	/**
	 * @param listItems the listItems to set
	 */
	public void setListItems(List<GBItem> listItems) {
		this.listItems = listItems;
	}
	
	public boolean isFromCache() {
		return fromCache;
	}

	public String getNoCacheUrl() {
		return noCacheUrl;
	}

	public String getNextPage() {
		return nextPage;
	}

	/**
	 * Method to know if the request as been finished or not. The request
	 * is finished when it's not from the cache and there is no 'no_cache_url'
	 * value defined.
	 * 
	 * @return True if the request as been finished, false otherwise.
	 */
	public boolean isRequestFinished() {
		// A cached answer with a no_cache_url means a fresh request is still pending.
		return (!isFromCache() && !Utils.isStringNonNull(getNoCacheUrl()));
	}

	/**
	 * Method to know if the search result is not containing any item or not.
	 * 
	 * @return True if the search result is not containing any item, false otherwise.
	 */
	public boolean isEmptyResult() {
		// Also true when parsing never ran and listItems is null.
		return (getListItems() == null || getListItems().isEmpty());
	}
	
	public String getSearchKeywords() {
		return searchKeywords;
	}

	public void setSearchKeywords(String searchKeywords) {
		this.searchKeywords = searchKeywords;
	}
}

/*
 * Builds a coupon from a server JSON object, then answers display questions about it: whether it
 * can be shown, used or redeemed, how many uses remain, and what localized info text to show. The
 * constructor first lets the base class check the JSON, then reads the coupon's fields and parses
 * its validity and last-redeem dates. It marks the coupon invalid unless title, description, use
 * count, author and state are present. The use-count checks build on each other, from the limit
 * flags to the remaining count to the validity checks. The text builders call the validity and
 * count checks, and the info text and share URL are cached in fields after they are first built.
 */
package com.obvizo.v2.core.data.models.couponing;

import android.location.Location;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBLocation;
import com.obvizo.v2.data.Settings;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GBCoupon extends GBBaseCoupon
{
	private static final long serialVersionUID = 3927514038361021425L;
	
	/**
	 * Maps the server's "validation_processmode" string to a mode by case-insensitive match, so
	 * "CODE" and "code" both give PROMO_CODE; null or any other string gives UNKNOWN.
	 */
	public enum ValidationProcessModeType {


		PROMO_CODE("code"),
		REDEEM("redeem"),
		UNKNOWN("unknown");

		public String getTypeValue() {
			return typeValue;
		}

		String typeValue;

		ValidationProcessModeType(String type) {
			this.typeValue = type;
		}

		public static ValidationProcessModeType getTypeByValue(String value) {
			if (value != null) {
				if (value.equalsIgnoreCase(ValidationProcessModeType.PROMO_CODE
						.getTypeValue())) {
					return ValidationProcessModeType.PROMO_CODE;
				} else if (value.equalsIgnoreCase(ValidationProcessModeType.REDEEM
						.getTypeValue())) {
					return ValidationProcessModeType.REDEEM;
				}
			}
			return ValidationProcessModeType.UNKNOWN;
		}
	}


	/**
	 * User position set from outside through the two setUserLocation overloads; the constructor
	 * never sets it.
	 */
	private	GBLocation	userLocation;	 //=> position de l'utilisateur
	/**
	 * Stays -1 unless the JSON has a "distance" key; it is passed as is to Utils.getDistanceString
	 * for the [DISTANCE] placeholder.
	 */
	private	int			distanceMeters = -1; //=> distance du coupon par rapport à l'utilisateur
	private List<String> listCategories;
	private String sortRequested;

	private	String		title;
	private	String		description;
	private	String		subtitle;
	private	String		shopName;
	private	String		address;
	private	GBLocation	location;
	
	private	String		thumbnail;
	private	String		photo;
	private	String		redeemButton;
	/**
	 * Raw date strings as received; the parsed Date fields below are what the validity checks
	 * actually read.
	 */
	private	String		validity_start;
	private	String		validity_end;
	private	Integer		maxUsesGlobal;
	private	Integer		maxUsesByUser;
	private	Integer		nbUses;
	private	Integer		customerNbUses;
	private	Integer		authorId;
	private	Integer		state;

	private	String		redeemButtonLabel;
	private	String		promoCodeLabel;
	private	String		effectBackgroundImage;
	private	String		backgroundImagePortrait;
	private	String		backgroundImageLandscape;
	private ValidationProcessModeType validationProcessModeType;
	
	private	String		sharedUrl;
	/**
	 * Cache for the info text; it stays null until first built, and setInfosText(null) lets it be
	 * rebuilt.
	 */
	private	String		infosText;

	/**
	 * Parsed only when the matching raw string passes Utils.isStringValid, so a missing date
	 * leaves these null, and the validity checks treat null as "no bound".
	 */
	private	Date		validityStartDate;
	private	Date		validityEndDate;
	private	Date		lastRedeemDate;
	
    /**
     * Stays null unless the JSON has an "images" object with at least one key.
     */
    private Map<String, String> images;
	
	public GBCoupon(JSONObject jsonCoupon)
	{
		super(jsonCoupon);
		
		// isCorrectlyGenerated here reports the result of the base-class constructor, so a coupon
		// the base class rejected skips all field parsing.
		if ((jsonCoupon != null) && isCorrectlyGenerated())
		{
			this.title        		 = jsonCoupon.optString("title", "");
			this.description  		 = jsonCoupon.optString("description", "");
			this.subtitle     		 = jsonCoupon.optString("subtitle", "");
			this.shopName     		 = jsonCoupon.optString("shop_name", "");
			this.address     		 = jsonCoupon.optString("address", "");
			this.location            = new GBLocation(jsonCoupon.optJSONObject("location")) ;
			this.thumbnail    		 = jsonCoupon.optString("thumbnail", "");
			this.photo        		 = jsonCoupon.optString("photo", "");
			this.redeemButton 		 = jsonCoupon.optString("redeem_button", "");
			this.redeemButtonLabel   = jsonCoupon.optString("redeem_button_label", "");
			this.validity_start   	 = jsonCoupon.optString("validity_start", "");
			this.validity_end	  	 = jsonCoupon.optString("validity_end", "");
			// -1 marks a missing count or id; the final validity check and the limit checks (which
			// need values above 0) depend on this value.
			this.maxUsesGlobal       = jsonCoupon.optInt("max_uses_global", -1);
			this.maxUsesByUser       = jsonCoupon.optInt("max_uses_by_user", -1);
			this.nbUses				 = jsonCoupon.optInt("nb_uses", -1);
			// Defaults to 0 rather than -1, so a user with no recorded uses gets the full per-user
			// allowance in getNumberOfUsesAvailable.
			this.customerNbUses		 = jsonCoupon.optInt("customer_nb_uses",0);
			this.authorId   		 = jsonCoupon.optInt("author_id",-1);
			this.state				 = jsonCoupon.optInt("state", -1);
			this.effectBackgroundImage =jsonCoupon.optString("effectBackgroundImage", "");
			this.backgroundImagePortrait = jsonCoupon.optString("backgroundImagePortrait", "");
			this.backgroundImageLandscape = jsonCoupon.optString("backgroundImageLandscape", "");
			this.validationProcessModeType =  ValidationProcessModeType.getTypeByValue(jsonCoupon.optString("validation_processmode", ""));
			this.promoCodeLabel	= jsonCoupon.optString("promo_code_label", "");
            this.distanceMeters = jsonCoupon.optInt("distance",-1);

			// Parsed with the same formatter list as the validity dates.
			String dateStr = jsonCoupon.optString("last_redeem_date");
			if(dateStr != null) {
				this.lastRedeemDate = Utils.parseDate(dateStr, CommonConstants.FORMATERS);
			}


			if (Utils.isStringValid(this.validity_start)){
				this.validityStartDate = Utils.parseDate(this.validity_start, CommonConstants.FORMATERS);
			}
			
			if (Utils.isStringValid(this.validity_end)){
				this.validityEndDate = Utils.parseDate(this.validity_end, CommonConstants.FORMATERS);
			}
			
			JSONObject jsonImagesObject = jsonCoupon.optJSONObject("images");
			
			if (jsonImagesObject != null)
			{
				// names() returns null for an empty object, which is why it is null-checked before
				// reading its length.
				if((jsonImagesObject.names() != null) && (jsonImagesObject.names().length() > 0))
				{
					this.images = new HashMap<String, String>();
					
					for (int i = 0; i < jsonImagesObject.names().length(); i++)
					{
						String key = jsonImagesObject.names().optString(i);
						this.images.put(key, jsonImagesObject.optString(key));
					}
				}
			}
			
			// Overwrites the base-class flag: the coupon is kept only if title and description
			// pass Utils.isStringNonNull and nbUses, authorId and state are all zero or more.
			this.setCorrectlyGenerated((Utils.isStringNonNull(this.title) && Utils.isStringNonNull(this.description)
																		  && this.nbUses.intValue() > -1
																		  && this.authorId.intValue() > -1
																		  && this.state.intValue() > -1) ? true : false);
		}
		else
		{
			this.setCorrectlyGenerated(false);
		}
	}
	
	/**
	 * The URL is built once and cached, so passedSection from any later call is ignored. Example:
	 * base "B", section "news", id 12 gives "B/#!section=news&coupon=12". The settings mobile URL
	 * is used when Utils.isStringValid accepts it; otherwise the app base URL is used.
	 */
	public String getCouponShareUrl(String passedSection)
	{
		if (sharedUrl == null)
		{
			String mobileUrl = Settings.getMobileUrl();
			
			StringBuilder builder =	new StringBuilder()
								   .append(Utils.isStringValid(mobileUrl) ? mobileUrl : GBLinksManager.getAppBaseURL())
								   .append("/#!section=")
								   .append(passedSection)
								   .append("&coupon=")
								   .append(String.valueOf(getId()));
			sharedUrl =  builder.toString();
		}
		
		return sharedUrl;
	}
	
	public boolean isValidToDisplay()
	{
		return isCorrectlyGenerated();
	}
	
	/**
	 * Only the end date is checked here; the start date is left to isValidDisplayredeem. If either
	 * date is missing, the coupon counts as valid whenever offers remain. It is still valid at the
	 * exact end instant, because only a time strictly after the end fails.
	 */
	public boolean isValidToUse()
	{
		if(!haveOffersAvailable()){
			return false;
		}

		Date validityStartDate = getValidityStartDate();
		Date validityEndDate = getValidityEndDate();		
		
		return ((validityStartDate == null) || (validityEndDate == null) || (!Calendar.getInstance().getTime().after(validityEndDate)) );
	}
	
	/**
	 * Adds the start-date check to isValidToUse: a coupon that is usable by count and end date is
	 * still refused while the current time is before its start.
	 */
	public boolean isValidDisplayredeem()
	{	
		if(isValidToUse())
		{
			Date validityStartDate = getValidityStartDate();	
			boolean startDateNotReached = ( (validityStartDate != null) && (Calendar.getInstance().getTime().before(validityStartDate)) );
			return !startDateNotReached;
		}				

		return false;
	}	
	
	/**
	 * The -1 default for a missing max makes these report no limit; 0 also counts as no limit.
	 */
	public boolean isGlobalUsesLimit()
	{
		return (getMaxUsesGlobal() > 0);
	}
	
	public boolean isUserUsesLimit()
	{
		return (getMaxUsesByUser() > 0);
	}

	public boolean isOffersLimit()
	{
		return  ( isGlobalUsesLimit() || isUserUsesLimit() );
	}
	
	/**
	 * With no limit at all this is true without looking at counts, because
	 * getNumberOfUsesAvailable returns 0 in that case.
	 */
	public boolean haveOffersAvailable()
	{
		return (!isOffersLimit() || (getNumberOfUsesAvailable() > 0));
	}

	/**
	 * Both remainders are clamped at 0, and the smaller one wins only when both limits apply.
	 * Example: max global 10 with 7 used leaves 3; max per user 5 with 1 used leaves 4; so the
	 * result is 3. With no global limit (max -1), the clamped global value is ignored and the user
	 * remainder is returned.
	 */
	public int getNumberOfUsesAvailable()
	{
		int globalUsesAvailable = getMaxUsesGlobal() - getNbUses();
		if(globalUsesAvailable < 0){
			globalUsesAvailable = 0;
		}

		if(isUserUsesLimit())
		{
			
			// getCustomerNbUses returns an Integer that is unboxed here, so a null set through its
			// setter would throw NullPointerException.
			int userUsesAvailable = getMaxUsesByUser() - getCustomerNbUses();
			if(userUsesAvailable < 0){
				userUsesAvailable = 0;
			}				

			//test si on est également limité au nombre global d'utilisations
			if(isGlobalUsesLimit() && globalUsesAvailable < userUsesAvailable){				
				return globalUsesAvailable;			
			}else{
				return userUsesAvailable;
			}
		}else{
			return globalUsesAvailable;
		}
	}	
	
	/**
	 * Utile pour spécifié dans les textes seulement le nombre global d'utilisation du coupon
	 * @return Nombre d'utilisation globale pour ce coupon
	 */
	public int getGlobalNumberOfUsesAvailable()
	{
		// Unlike getNumberOfUsesAvailable, this ignores the per-user limit and only clamps the
		// global remainder at 0.
		int globalUsesAvailable = getMaxUsesGlobal() - getNbUses();
		if(globalUsesAvailable < 0){
			globalUsesAvailable = 0;
		}	
		
		return globalUsesAvailable;
	}		
	
	/**
	 * Runs only while the cache is empty; once filled, later templates are ignored. If the passed
	 * template is not valid, the language coupon-date template is used instead. String.replace
	 * throws NullPointerException on a null replacement, so description, subtitle, address, the
	 * labels and shopName must be non-null; the constructor defaults them to "".
	 */
	private String getDefaultInfosText(String passedDefaultInfosText)
	{
		if (infosText == null)
		{
			infosText = passedDefaultInfosText;
			
			if (!Utils.isStringValid(passedDefaultInfosText))
			{
				infosText = Languages.getCouponValidDate();
			}
			
			if (infosText != null)
			{
				infosText = infosText.replace("[CONTENT]" ,     	description);
				infosText = infosText.replace("[SUBTITLE]", 	    subtitle);
				infosText = infosText.replace("[ADDRESS]",  	    address);
				infosText = infosText.replace("[PROMOCODE]",        promoCodeLabel);
				infosText = infosText.replace("[REDEEM]",        	redeemButtonLabel);
				infosText = infosText.replace("[SHOPNAME]",        	this.shopName);
				infosText = infosText.replace("[DISTANCE]",        	Utils.getDistanceString(getDistanceMeters()));
				
				// A missing date, no global limit, or zero remaining uses each turn their
				// placeholder into an empty string rather than leaving the tag in the text.
				if (infosText.contains("[DATE_START]") == true)
				{
					if (getValidityStartDate() != null)
					{
						infosText = infosText.replace("[DATE_START]", CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(getValidityStartDate()));
					}
					else
					{
						infosText = infosText.replace("[DATE_START]", "");
					}
				}
				
				if (infosText.contains("[DATE_END]") == true)
				{
					if (getValidityEndDate() != null)
					{
						infosText = infosText.replace("[DATE_END]", CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(getValidityEndDate()));
					}
					else
					{
						infosText = infosText.replace("[DATE_END]", "");
					}
				}
				
				if (infosText.contains("[NUM_OFFERS_TOTAL]") == true)
				{
					if (getMaxUsesGlobal() > 0)
					{
						infosText = infosText.replace("[NUM_OFFERS_TOTAL]", String.valueOf(getGlobalNumberOfUsesAvailable()));
					}
					else
					{
						infosText = infosText.replace("[NUM_OFFERS_TOTAL]", "");
					}
				}
				
				if (infosText.contains("[NUM_OFFERS]") == true)
				{
					if (getNumberOfUsesAvailable() > 0)
					{
						infosText = infosText.replace("[NUM_OFFERS]", String.valueOf(getNumberOfUsesAvailable()));
					}
					else
					{
						infosText = infosText.replace("[NUM_OFFERS]", "");
					}
				}
			}
		}
		
		return infosText;
	}
	
	/**
	 * When allInfos is set and the template text is empty, the fallback from
	 * generateDetailInfos(true) is stored in the same cache field. Later calls therefore return
	 * that fallback without rebuilding it.
	 */
	public String getInfosText(String passedDefaultInfosText, boolean allInfos)
	{
		infosText = getDefaultInfosText(passedDefaultInfosText);
		
		if (allInfos && !Utils.isStringNonNull(infosText))
		{
			infosText = generateDetailInfos(true);
		}
		
		return infosText;
	}
	
	/**
	 * Builds up to three lines: the validity range when both dates exist, the offers line when the
	 * coupon is usable and has uses left, and a "valid from" line when only the start date exists.
	 * With onlyOneInfo set, the range is returned alone as soon as a second line would be added.
	 * Example: both dates, max global 10 with 7 used and no user limit, and onlyOneInfo false
	 * gives the range, a newline, then offers with 3 and 3.
	 */
	public String generateDetailInfos(boolean onlyOneInfo)
	{
		String result 	         	= "";
		String startDateEndDate 	= "";
		String availableOffers		= "";
		
		
		if(getValidityStartDate()!=null && getValidityEndDate() != null)
		{
			startDateEndDate =  Languages.getValidFromToDate()
									    .replace("[DATE_START]", CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(getValidityStartDate()))
									    .replace("[DATE_END]",   CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(getValidityEndDate()));
		}

		// A coupon with no use limits gets 0 here, so it never shows an offers line.
		if(isValidToUse()){
			int nbOffersAvailable = getNumberOfUsesAvailable();

			if(nbOffersAvailable > 0){
				if (onlyOneInfo && Utils.isStringNonNull(startDateEndDate)) {
					return startDateEndDate;
				}
				availableOffers = Languages.getOffersAvailable()
										  .replace("[NUM_OFFERS_TOTAL]", String.valueOf(isGlobalUsesLimit() ? getGlobalNumberOfUsesAvailable() : ""))
										  .replace("[NUM_OFFERS]", 		 String.valueOf(nbOffersAvailable));

				if(!startDateEndDate.isEmpty()){
					startDateEndDate +=  "\n";
				}

				startDateEndDate += availableOffers;
			}
		}

		// This branch and the range branch above need opposite end-date states, so they never both
		// add a date line.
		if(getValidityStartDate() != null && getValidityEndDate() == null){
			if (onlyOneInfo && Utils.isStringNonNull(startDateEndDate)) {
				return startDateEndDate;
			}
			if(!startDateEndDate.isEmpty()){
				startDateEndDate +=  "\n";
			}

			result = Languages.getValidFromDate()
								.replace("[DATE_START]", CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(getValidityStartDate()));

			startDateEndDate += result;
		}

		return startDateEndDate;
	}

	/**
	 * Returns null, not an empty string, when the coupon has never been redeemed; callers must
	 * handle that.
	 */
	public String getInfosRedeemedOnText()
	{
		if (getLastRedeemDate() != null){
			return Languages.getRedeemedOnDate()
		 			   .replace("[DATE]", CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(getLastRedeemDate()));
		}else{
			return null;
		}
	}	
	/*========================= Getters / Setters =========================*/
	public String getTitle() {
		return title;
	}



	public void setTitle(String title) {
		this.title = title;
	}



	public String getDescription() {
		return description;
	}



	public void setDescription(String description) {
		this.description = description;
	}



	public String getSubtitle() {
		return subtitle;
	}



	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}



	public String getAddress() {
		return address;
	}



	public void setAddress(String address) {
		this.address = address;
	}



	public GBLocation getLocation() {
		return location;
	}



	public void setLocation(GBLocation location) {
		this.location = location;
	}



	public String getThumbnail() {
		return thumbnail;
	}



	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}



	public String getPhoto() {
		return photo;
	}



	public void setPhoto(String photo) {
		this.photo = photo;
	}



	public String getRedeemButton() {
		return redeemButton;
	}



	public void setRedeemButton(String redeemButton) {
		this.redeemButton = redeemButton;
	}



	public String getValidity_start() {
		return validity_start;
	}


	public Date getValidityStartDate() {
		return validityStartDate;
	}



	public Date getValidityEndDate() {
		return validityEndDate;
	}



	/**
	 * Setting the raw start or end string does not re-parse the Date fields, so the validity
	 * checks keep the old dates until setValidityStartDate or setValidityEndDate is called.
	 */
	public void setValidity_start(String validity_start) {
		this.validity_start = validity_start;
	}



	public String getValidity_end() {
		return validity_end;
	}



	public void setValidity_end(String validity_end) {
		this.validity_end = validity_end;
	}



	/**
	 * These int getters unbox their Integer fields, so passing null to the matching setter makes
	 * the getter throw NullPointerException.
	 */
	public int getMaxUsesGlobal() {
		return maxUsesGlobal;
	}



	public void setMaxUsesGlobal(Integer maxUsesGlobal) {
		this.maxUsesGlobal = maxUsesGlobal;
	}



	public int getMaxUsesByUser() {
		return maxUsesByUser;
	}



	public void setMaxUsesByUser(Integer maxUsesByUser) {
		this.maxUsesByUser = maxUsesByUser;
	}



	public int getNbUses() {
		return nbUses;
	}



	public void setNbUses(Integer nbUses) {
		this.nbUses = nbUses;
	}



	public Map<String, String> getImages() {
		return images;
	}



	public void setImages(Map<String, String> images) {
		this.images = images;
	}



	public int getAuthorId() {
		return authorId;
	}



	public void setAuthorId(Integer authorId) {
		this.authorId = authorId;
	}



	public int getState() {
		return state;
	}



	public void setState(Integer state) {
		this.state = state;
	}


	public int getDistanceMeters() {
		return distanceMeters;
	}



	public void setDistanceMeters(int distanceMeters) {
		this.distanceMeters = distanceMeters;
	}

    public String getShopName() {
        return shopName;
    }



    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

	public String getEffectBackgroundImage() {
		return effectBackgroundImage;
	}

	public void setEffectBackgroundImage(String effectBackgroundImage) {
		this.effectBackgroundImage = effectBackgroundImage;
	}

	public String getBackgroundImagePortrait() {
		return backgroundImagePortrait;
	}

	public void setBackgroundImagePortrait(String backgroundImagePortrait) {
		this.backgroundImagePortrait = backgroundImagePortrait;
	}

	public String getBackgroundImageLandscape() {
		return backgroundImageLandscape;
	}

	public void setBackgroundImageLandscape(String backgroundImageLandscape) {
		this.backgroundImageLandscape = backgroundImageLandscape;
	}

	public String getRedeemButtonLabel() {
		return redeemButtonLabel;
	}

	public void setRedeemButtonLabel(String redeemButtonLabel) {
		this.redeemButtonLabel = redeemButtonLabel;
	}

	public ValidationProcessModeType getValidationProcessModeType() {
		return validationProcessModeType;
	}

	public void setValidationProcessModeType(
			ValidationProcessModeType validationProcessModeType) {
		this.validationProcessModeType = validationProcessModeType;
	}

	public void setValidityStartDate(Date validityStartDate) {
		this.validityStartDate = validityStartDate;
	}

	public void setValidityEndDate(Date validityEndDate) {
		this.validityEndDate = validityEndDate;
	}

	/**
	 * Replaces the cache used by getDefaultInfosText; null makes the next getInfosText call
	 * rebuild the text from a template.
	 */
	public void setInfosText(String infosText) {
		this.infosText = infosText;
	}

	public String getPromoCodeLabel() {
		return promoCodeLabel;
	}

	public void setPromoCodeLabel(String promoCodeLabel) {
		this.promoCodeLabel = promoCodeLabel;
	}

	/**
	 * Latitude and longitude are cast from double to float when stored, so they lose precision; a
	 * null location clears the stored position.
	 */
	public void setUserLocation(Location location){
		if(location != null){
			userLocation = new GBLocation((float) location.getLatitude(), (float)location.getLongitude());
		}else{
			userLocation = null;
		}
	}

	public void setUserLocation(GBLocation userLocation){
		this.userLocation = userLocation;
	}

	/**
	 * A coordinate equal to -1 is treated as unset, and null is returned. Otherwise a new Location
	 * with an empty provider name is built on each call.
	 */
	public Location getUserLocation(){

		if (this.userLocation == null) {
			return null;
		}
		//Regarde si les valeurs sont invalides
		if ((this.userLocation.getLng() == -1) || (this.userLocation.getLat() == -1)) {
			return null;
		} else {
			Location mLocalisation = new Location("");
			mLocalisation.setLongitude(this.userLocation.getLng());
			mLocalisation.setLatitude(this.userLocation.getLat());
			return mLocalisation;
		}
	}

	/**
	 * Uses the same -1 rule as getUserLocation, applied to the coupon's own position parsed from
	 * the JSON.
	 */
	public Location getCouponLocation(){

		if (this.location == null) {
			return null;
		}
		//Regarde si les valeurs sont invalides
		if ((this.location.getLng() == -1) || (this.location.getLat() == -1)) {
			return null;
		} else {
			Location mLocalisation = new Location("");
			mLocalisation.setLongitude(this.location.getLng());
			mLocalisation.setLatitude(this.location.getLat());
			return mLocalisation;
		}
	}


	public Date getLastRedeemDate() {
		return lastRedeemDate;
	}

	public void setLastRedeemDate(Date last_redeem_date) {
		this.lastRedeemDate = last_redeem_date;
	}

	public Integer getCustomerNbUses() {
		return customerNbUses;
	}

	public void setCustomerNbUses(Integer customerNbUses) {
		this.customerNbUses = customerNbUses;
	}

	public List<String> getListCategories() {
		return listCategories;
	}

	public void setListCategories(List<String> listCategories) {
		this.listCategories = listCategories;
	}

	public String getSortRequested() {
		return sortRequested;
	}

	public void setSortRequested(String sortRequested) {
		this.sortRequested = sortRequested;
	}
}

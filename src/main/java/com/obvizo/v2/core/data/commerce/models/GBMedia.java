/*
 * One shop image: a default url and a slide position read at construction, plus per-format urls
 * looked up on demand in the kept JSON. Sorting GBMedia objects orders them by ascending position.
 * A null JSON gives a null url and position 0.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;

/**
 * An image of the shop: its url, its urls per format and size ("formats": {"wide":
 * {"fullscreen_width": url, ...}}), and its position among the slides.
 */
public class GBMedia extends AbsCommerceBaseModel implements Comparable<GBMedia>
{
   private final String url;
   private final int position;

   public GBMedia(JSONObject json)
   {
      super(json);
      url = json != null ? json.optString("url", null) : null;
      position = json != null ? json.optInt("position") : 0;
   }

   public String getMediaUrl(SettingsConstants.ThumbFormat format, CommonConstants.ImageSize size)
   {
      try
      {
         // Keys are lowercased enum names, so format WIDE with size FULLSCREEN_WIDTH reads
         // formats.wide.fullscreen_width; any missing key or unparsable JSON returns the plain
         // url.
         return new JSONObject(itemJsonString).getJSONObject("formats").getJSONObject(format.name().toLowerCase())
               .getString(size.name().toLowerCase());
      }
      catch (Exception e)
      {
         return url;
      }
   }

   @Override
   public int compareTo(GBMedia other)
   {
      return Integer.compare(position, other.position);
   }
}

/*
 * Holds a parsed update flag and update time from JSON.
 */
package com.valvirio.ffportal.googleplay.model.JsonResponse;

import java.util.Date;

import net.arnx.jsonic.JSONHint;

public class IsUpdateAppsResponse {
  
  @JSONHint(name = "is_update")
  public boolean isUpdate = false;
  
  

  /**
   * The Z in the pattern is a literal, so no time zone is read from the text.
   */
  @JSONHint(format="yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", name = "new_updated_at")
  public Date newUpdatedAt;
  
  public boolean isUpdate() {
	return isUpdate;
  }

  public Date getNewUpdatedAt() {
	return newUpdatedAt;
  }
  
  
}

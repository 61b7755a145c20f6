/*
 * Builds the achievement request as JSON holding a single achievement id, and reads the reply's
 * CARD, GIL and CRYSTAL strings into three integer mode fields on the response object.
 */
package unnamed;

public class AchievementMessages 
{
    public static class Achievement 
    {
      public static class AchievementRequest extends Request 
      {
        public int achievementId = -1;
        
        public JsonWrapper toJson() 
        {
          JsonWrapper rv = new JsonWrapper();
          // The id goes out as a decimal string, not a JSON number, so an unset id is sent as
          // "-1".
          rv.putString("achievementId", String.valueOf(achievementId));
          return rv;
        }
      } // AchievementRequest
      
      public static class AchievementResponse extends MessageParser 
      {
        public int cardMode = -1;
        public int gilMode = -1;
        public int crystalMode = -1;
        
        @Override
        public void parseResponse(JsonWrapper jw) 
        {
          // Each mode stays -1 when its key is absent, becomes 0 when matches("DIRECT") is true
          // and becomes 1 for any other string.
          FilePath card = jw.getStringValue("CARD");
          if(card != null) {
            if(card.matches("DIRECT")) {
              cardMode = 0;
            } else {
              cardMode = 1;
            }
          } 
          
          FilePath gil = jw.getStringValue("GIL");
          if(gil != null) {
            if(gil.matches("DIRECT")) {
              gilMode = 0;
            } else {
              gilMode = 1;
            }
          }  
          
          FilePath crystal = jw.getStringValue("CRYSTAL");
          if(crystal != null) {
            if(crystal.matches("DIRECT")) {
              crystalMode = 0;
            } else {
              crystalMode = 1;
            }
          } 
        }
        }
    } // Achievement
}  // AchievementMessages

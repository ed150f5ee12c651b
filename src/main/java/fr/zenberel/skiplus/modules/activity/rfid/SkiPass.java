/*
 * Identifies a ski pass by station and pass number, formats the number for display and builds its
 * cache key.
 */
package fr.zenberel.skiplus.modules.activity.rfid;

public class SkiPass {
    private int stationId;
    private String passId;
    private String mask = "99 9999 9999 9999 9999 9999 9";

    public SkiPass(int stationId, String passId) {
        this.stationId = stationId;
        this.passId = passId;
    }

    public String getSkyPassFormated(){
        String formatedPass = "";

        // Only a 23-character id is grouped by the mask; any other length is returned unchanged,
        // and null gives an empty string.
        if(passId != null && passId.length() == 23) {
            int index = 0;
            char[] maskTab = mask.toCharArray();
            for (char chiffre : passId.toCharArray()) {
                // A mask space inserts one before the current character and makes index skip it,
                // e.g. the third character becomes " 3" after the first two.
                if (maskTab[index] == ' ') {
                    formatedPass += " " + chiffre;
                    index++;
                } else {
                    formatedPass += chiffre;
                }
                index++;
            }
        } else if (passId != null){
            formatedPass = passId;
        }

        return formatedPass;
    }

    public String cacheMetadataKey(){
        // Example: pass "A1" at station 7 gives "A1$cacheKey$7", one entry per pass inside each
        // per-type cache object.
        return passId + "$cacheKey$" + stationId;
    }

    public int getStationId() {
        return stationId;
    }

    public String getPassId() {
        return passId;
    }

}

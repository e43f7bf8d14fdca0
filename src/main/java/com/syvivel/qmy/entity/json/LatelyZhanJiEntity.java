/*
 * Holder for a recent-record response. Its data object holds schedule and class identifiers plus
 * two match lists, one for the away side and one for the home side. Each LatelyZhanJiItem is one
 * past match with teams, scores, time, half-time score and result. It neither extends BaseEntity
 * nor implements IEntity, so it has no state or message fields and no parse method, and callers
 * deserialize it themselves.
 */
package com.syvivel.qmy.entity.json;

import java.util.List;

/**
 * @ClassName: LatelyZhanJiEntity
 * @Description: 最近战绩
 */
public class LatelyZhanJiEntity {
    /**
     * Null if the JSON has no data object.
     */
    private LatelyZhanJi data;


    /**
     * Returns the stored object itself, so changes made through it show up in this entity.
     */
    public LatelyZhanJi getData() {
        return data;
    }

    public void setData(LatelyZhanJi data) {
        this.data = data;
    }


    /**
     * The field names begin with capitals, matching the JSON keys, so with default naming a field
     * is filled only while its name stays exactly as written.
     */
    public static class LatelyZhanJi {
        /**
         * Language, ScheID and SclassID are kept as the strings received.
         */
        private String Language;
        private String ScheID;
        private String SclassID;
        private List<LatelyZhanJiItem> listAwayMatches;//客队战绩
        private List<LatelyZhanJiItem> listHomeMatches;//主队战绩

        /**
         * The accessors use lower-case names while the fields keep the capitalized keys, so
         * renaming a field changes the JSON mapping but renaming an accessor does not.
         */
        public String getLanguage() {
            return Language;
        }

        public void setLanguage(String language) {
            Language = language;
        }

        public String getScheID() {
            return ScheID;
        }

        public void setScheID(String scheID) {
            ScheID = scheID;
        }

        public String getSclassID() {
            return SclassID;
        }

        public void setSclassID(String sclassID) {
            SclassID = sclassID;
        }

        /**
         * Either list is null if its key is missing, and an empty JSON array gives an empty list.
         */
        public List<LatelyZhanJiItem> getListAwayMatches() {
            return listAwayMatches;
        }

        public void setListAwayMatches(List<LatelyZhanJiItem> listAwayMatches) {
            this.listAwayMatches = listAwayMatches;
        }

        public List<LatelyZhanJiItem> getListHomeMatches() {
            return listHomeMatches;
        }

        public void setListHomeMatches(List<LatelyZhanJiItem> listHomeMatches) {
            this.listHomeMatches = listHomeMatches;
        }

        /**
         * One match record; as a static nested class it can be created without an outer
         * LatelyZhanJi instance.
         */
        public static class LatelyZhanJiItem {
            private long MatchTime;
            private String SclassID;
            private String H_TeamID;
            private String A_TeamID;
            private String ScheID;
            private String HalfScore;
            private String PanKou;
            private String HomeTeam;
            private String AwayTeam;
            /**
             * The full-time scores are ints while HalfScore is a string, so the half-time score is
             * kept as the server formats it.
             */
            private int HomeScore;
            private int AwayScore;
            private String SclassName;
            private String Result;
            /**
             * Result is a string and Result_Code an int, and this class interprets neither.
             */
            private int Result_Code;

            public long getMatchTime() {
                return MatchTime;
            }

            public void setMatchTime(long MatchTime) {
                this.MatchTime = MatchTime;
            }

            public String getSclassID() {
                return SclassID;
            }

            public void setSclassID(String SclassID) {
                this.SclassID = SclassID;
            }

            public String getH_TeamID() {
                return H_TeamID;
            }

            public void setH_TeamID(String H_TeamID) {
                this.H_TeamID = H_TeamID;
            }

            public String getA_TeamID() {
                return A_TeamID;
            }

            public void setA_TeamID(String A_TeamID) {
                this.A_TeamID = A_TeamID;
            }

            public String getScheID() {
                return ScheID;
            }

            public void setScheID(String ScheID) {
                this.ScheID = ScheID;
            }

            public String getHalfScore() {
                return HalfScore;
            }

            public void setHalfScore(String HalfScore) {
                this.HalfScore = HalfScore;
            }

            public String getHomeTeam() {
                return HomeTeam;
            }

            public void setHomeTeam(String HomeTeam) {
                this.HomeTeam = HomeTeam;
            }

            public String getAwayTeam() {
                return AwayTeam;
            }

            public void setAwayTeam(String AwayTeam) {
                this.AwayTeam = AwayTeam;
            }

            public int getHomeScore() {
                return HomeScore;
            }

            public void setHomeScore(int HomeScore) {
                this.HomeScore = HomeScore;
            }

            public int getAwayScore() {
                return AwayScore;
            }

            public void setAwayScore(int AwayScore) {
                this.AwayScore = AwayScore;
            }

            public String getSclassName() {
                return SclassName;
            }

            public void setSclassName(String SclassName) {
                this.SclassName = SclassName;
            }

            public String getResult() {
                return Result;
            }

            public void setResult(String Result) {
                this.Result = Result;
            }

            public int getResult_Code() {
                return Result_Code;
            }

            public void setResult_Code(int Result_Code) {
                this.Result_Code = Result_Code;
            }

            public String getPanKou() {
                return PanKou;
            }

            public void setPanKou(String panKou) {
                PanKou = panKou;
            }
        }


    }
}

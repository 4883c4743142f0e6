/*
 * Holds one match's data as a serializable bean: the two sides with their ids, names and image
 * URLs, up to two players per side, the running scores, the referee, and the list of innings plus
 * which one is current. The nested Type enum pairs each kind of match with a string key and a
 * display name, and two static lists group those kinds into sets. Apart from the static
 * initializer there is no logic; every field goes through a plain getter and setter. Nothing here
 * keeps scores, inning position, inning count and the innings list consistent with each other.
 */
package com.telretra.badminton.entity.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializing a Scene also writes player1, player2, current_inning and innings, and it fails with
 * NotSerializableException if any of them is non-null and its class is not Serializable. The two
 * static type lists are never written, because static fields are not part of serialized state.
 */
public class Scene implements Serializable {

    /**
     * Each key happens to equal String.valueOf(ordinal()), "0" for the first constant through "4"
     * for the last. The two are still separate: reordering the constants changes ordinal() but not
     * getKey().
     */
    public enum Type {
        NANSHUANG("0", "男双"),
        NVSHUANG("1", "女双"),
        NANDAN("2", "男单"),
        HUNSHUANG("3", "混双"),
        NVDAN("4","女单");

        private String key;
        private String name;

        Type(String key, String name) {
            this.key = key;
            this.name = name;
        }

        public String getKey() {
            return this.key;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * This list is shared by every Scene and filled once by the static block. It is public and a
     * plain ArrayList, so an add or remove by any caller changes it for all.
     */
    public static List<Type> majorCompetitionTypes = new ArrayList<Type>();

    public static List<Type> miniCompetitionTypes=new ArrayList<>();
    static {
        majorCompetitionTypes.add(Type.NVSHUANG);
        majorCompetitionTypes.add(Type.NANDAN);
        majorCompetitionTypes.add(Type.HUNSHUANG);
        majorCompetitionTypes.add(Type.NANSHUANG);
        miniCompetitionTypes.add(Type.NANDAN);
        miniCompetitionTypes.add(Type.NVDAN);
        miniCompetitionTypes.add(Type.NANSHUANG);
        miniCompetitionTypes.add(Type.NVSHUANG);
        miniCompetitionTypes.add(Type.HUNSHUANG);
    }

    /**
     * Numeric fields start at 0 and String fields at "", so a fresh Scene returns no null from
     * them. player1, player2, current_inning, innings and status start null.
     */
    private long id;
    private String competition_type = "";
    private int current_inning_position = 0;
    private int inning_count = 0;
    private long team_1_id = 0;
    private long team_2_id = 0;

    private String team_1_name = "";
    private String team_2_name = "";
    private String team_1_img_url = "";
    private String team_2_img_url = "";
    /**
     * These are defaults only; nothing in this class compares score_1 or score_2 with them, or
     * checks total_score against max_score.
     */
    private int total_score = 21;
    private int max_score = 30;
    private int score_1 = 0;
    private int score_2 = 0;

    private long team_1_a_id = 0;
    private String team_1_a_name = "";
    private long team_1_b_id = 0;
    private String team_1_b_name = "";
    private long team_2_a_id = 0;
    private String team_2_a_name = "";
    private long team_2_b_id = 0;
    private String team_2_b_name = "";

    private BaseINS player1;
    private BaseINS player2;

    private String referee_id = "";
    private String referee_name = "";

    /**
     * This is stored independently of innings and current_inning_position, so setting one of them
     * does not update the others.
     */
    private Inning current_inning;

    private List<Inning> innings;

    private String status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCompetition_type() {
        return competition_type;
    }

    public void setCompetition_type(String competition_type) {
        this.competition_type = competition_type;
    }

    public long getTeam_1_a_id() {
        return team_1_a_id;
    }

    public void setTeam_1_a_id(long team_1_a_id) {
        this.team_1_a_id = team_1_a_id;
    }

    public String getTeam_1_a_name() {
        return team_1_a_name;
    }

    public void setTeam_1_a_name(String team_1_a_name) {
        this.team_1_a_name = team_1_a_name;
    }

    public long getTeam_1_b_id() {
        return team_1_b_id;
    }

    public void setTeam_1_b_id(long team_1_b_id) {
        this.team_1_b_id = team_1_b_id;
    }

    public String getTeam_1_b_name() {
        return team_1_b_name;
    }

    public void setTeam_1_b_name(String team_1_b_name) {
        this.team_1_b_name = team_1_b_name;
    }

    public long getTeam_2_a_id() {
        return team_2_a_id;
    }

    public void setTeam_2_a_id(long team_2_a_id) {
        this.team_2_a_id = team_2_a_id;
    }

    public String getTeam_2_a_name() {
        return team_2_a_name;
    }

    public void setTeam_2_a_name(String team_2_a_name) {
        this.team_2_a_name = team_2_a_name;
    }

    public long getTeam_2_b_id() {
        return team_2_b_id;
    }

    public void setTeam_2_b_id(long team_2_b_id) {
        this.team_2_b_id = team_2_b_id;
    }

    public String getTeam_2_b_name() {
        return team_2_b_name;
    }

    public void setTeam_2_b_name(String team_2_b_name) {
        this.team_2_b_name = team_2_b_name;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this scene's innings.
     */
    public List<Inning> getInnings() {
        return innings;
    }

    /**
     * Keeps the caller's list without copying it, and accepts null.
     */
    public void setInnings(List<Inning> innings) {
        this.innings = innings;
    }

    public String getReferee_id() {
        return referee_id;
    }

    public void setReferee_id(String referee_id) {
        this.referee_id = referee_id;
    }

    public String getReferee_name() {
        return referee_name;
    }

    public void setReferee_name(String referee_name) {
        this.referee_name = referee_name;
    }

    public Inning getCurrent_inning() {
        return current_inning;
    }

    public void setCurrent_inning(Inning current_inning) {
        this.current_inning = current_inning;
    }

    public int getCurrent_inning_position() {
        return current_inning_position;
    }

    public void setCurrent_inning_position(int current_inning_position) {
        this.current_inning_position = current_inning_position;
    }

    public int getInning_count() {
        return inning_count;
    }

    public void setInning_count(int inning_count) {
        this.inning_count = inning_count;
    }

    public long getTeam_1_id() {
        return team_1_id;
    }

    public void setTeam_1_id(long team_1_id) {
        this.team_1_id = team_1_id;
    }

    public long getTeam_2_id() {
        return team_2_id;
    }

    public void setTeam_2_id(long team_2_id) {
        this.team_2_id = team_2_id;
    }

    public String getTeam_1_name() {
        return team_1_name;
    }

    public void setTeam_1_name(String team_1_name) {
        this.team_1_name = team_1_name;
    }

    public String getTeam_2_name() {
        return team_2_name;
    }

    public void setTeam_2_name(String team_2_name) {
        this.team_2_name = team_2_name;
    }

    public String getTeam_1_img_url() {
        return team_1_img_url;
    }

    public void setTeam_1_img_url(String team_1_img_url) {
        this.team_1_img_url = team_1_img_url;
    }

    public String getTeam_2_img_url() {
        return team_2_img_url;
    }

    public void setTeam_2_img_url(String team_2_img_url) {
        this.team_2_img_url = team_2_img_url;
    }

    public int getTotal_score() {
        return total_score;
    }

    public void setTotal_score(int total_score) {
        this.total_score = total_score;
    }

    public int getMax_score() {
        return max_score;
    }

    public void setMax_score(int max_score) {
        this.max_score = max_score;
    }

    public BaseINS getPlayer1() {
        return player1;
    }

    public void setPlayer1(BaseINS player1) {
        this.player1 = player1;
    }

    public BaseINS getPlayer2() {
        return player2;
    }

    public void setPlayer2(BaseINS player2) {
        this.player2 = player2;
    }

    public int getScore_1() {
        return score_1;
    }

    public void setScore_1(int score_1) {
        this.score_1 = score_1;
    }

    public int getScore_2() {
        return score_2;
    }

    public void setScore_2(int score_2) {
        this.score_2 = score_2;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

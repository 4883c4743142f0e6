/*
 * Decides when a badminton game is over from its two scores, a target score and a cap score, and
 * counts the games each side has won in a list. Both counters test every non-null entry with
 * isInningFinished, so unfinished games count for neither side.
 */
package com.telretra.badminton.util;

import com.telretra.badminton.entity.pojo.Inning;

import java.util.List;

public class BadmintonUtil {

	/**
	 * A null match type counts as two-player; any other type is two-player unless it contains "双".
	 */
	public static boolean isTwoPlayer(String matchType){
		if(matchType == null){
			return true;
		}
		return !matchType.contains("双");
	}

	/**
	 * With gameScore 21 and overtimeScore 30: 30-29 ends at the cap; 22-20 ends because both
	 * scores are at least 20 and the gap is 2; 21-20 does not; 21-15 ends through the third
	 * branch; 20-19 does not.
	 */
	public static boolean isInningFinished(int score1, int score2, int gameScore,int overtimeScore){

		if(score1 >= overtimeScore || score2 >= overtimeScore){
			return true;
		} else if(score1 >= (gameScore - 1) && score2 >= (gameScore -1)){
			int sub = Math.abs(score1 - score2);
			return sub > 1;
		} else if((score1 >= gameScore && score2 < (gameScore - 1)) || (score1 < (gameScore - 1) && score2 >= gameScore)) {
			return true;
		}
		return false;
	}

	public static int getTeam1WinInningCount(List<Inning> inningList, int gameScore,int overtimeScore){
		int count = 0;
		if(inningList != null){
			for(Inning inning : inningList){
				if(inning != null){
					if(isInningFinished(inning.getScore_1(), inning.getScore_2(), gameScore,overtimeScore)){
						// A finished game with equal scores counts for neither team.
						if(inning.getScore_1() > inning.getScore_2()){
							count++;
						}
					}
				}
			}
		}
		return count;
	}

	public static int getTeam2WinInningCount(List<Inning> inningList, int gameScore,int overtimeScore){
		int count = 0;
		if(inningList != null){
			for(Inning inning : inningList){
				if(inning != null){
					if(isInningFinished(inning.getScore_1(), inning.getScore_2(), gameScore,overtimeScore)){
						if(inning.getScore_2() > inning.getScore_1()){
							count++;
						}
					}
				}
			}
		}
		return count;
	}
}

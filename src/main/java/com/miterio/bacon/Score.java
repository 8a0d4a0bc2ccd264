/*
 * Keeps one shared running score, plus its own copies of the game settings that decide how many
 * points each incrementScore call adds.
 */
package com.miterio.bacon;

public class Score {

    private static Score INSTANCE = new Score();

    private String Mode = "LINE";
    private String Randomize = "ON";
    private int maxRange = 9;
    private String Operation = "MULTIPLICATION";
    private String Scoring = "COMPETE";

    private int Score = 0;

    public static Score getInstance()
    {
        return  INSTANCE;
    }

    public void  setMode(String m)
    {
        Mode = m;
    }

    public void  setRandomize(String r)
    {
        Randomize = r;
    }

    public void  setMaxRange(int max)
    {
        maxRange = max;
    }

    public void  setOperation(String o)
    {
        Operation = o;
    }

    public void  setScoring(String s)
    {
        Scoring = s;
    }

    /**
     * The cast applies to m before the division, and integer division truncates: COMPETE,
     * ADDITION, randomize OFF and m of 5500 give 5, halved to 2, halved to 1; PRACTICE gives 10
     * whatever m is; any other scoring value gives 0
     */
    public void incrementScore(long m)
    {
        int points;

        if(Scoring.equals("COMPETE"))
        {
            points = (int) m/1000;
        }
        else
        {
            points = 0;
        }

        if(Scoring.equals("PRACTICE"))
        {
            points = 10;
        }

        if(Operation.equals("ADDITION"))
        {
            points /= 2;
        }

        if(Randomize.equals("OFF"))
        {
            points /= 2;
        }

        Score += points;
    }

    public void resetScore()
    {
        Score = 0;
    }

    public int getScore()
    {
        return Score;
    }
}

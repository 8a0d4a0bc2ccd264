/*
 * Holds the current game settings in one process-wide instance that the activities and setup
 * fragments read and write directly. Values are plain strings and an int with no checks, so any
 * string, including one the screens do not recognise, is stored as given.
 */
package com.miterio.bacon;

public class Setup {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and the defaults
     * below apply until preferences are loaded
     */
    private static Setup INSTANCE = new Setup();

    private String User = "JDOE";
    private String Mode = "SQUARE";
    private String Randomize = "ON";
    private int maxRange = 9;
    private String Operation = "MULTIPLICATION";
    private String Language = "EN";
    private String Scoring = "COMPETE";

    public static Setup getInstance()
    {
        return  INSTANCE;
    }

    public String getUser()
    {
        return User;
    }

    public String  getMode()
    {
        return Mode;
    }

    public String  getRandomize()
    {
        return Randomize;
    }

    public int  getMaxRange()
    {
        return maxRange;
    }

    public String  getOperation()
    {
        return Operation;
    }

    public String  getLanguage()
    {
        return Language;
    }

    public String  getScoring()
    {
        return Scoring;
    }

    public void  setUser(String u)
    {
        User = u;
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

    public void  setLanguage(String l)
    {
        Language = l;
    }

    public void  setScoring(String s)
    {
        Scoring = s;
    }
}

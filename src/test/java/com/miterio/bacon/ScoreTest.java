/*
 * Checks how Score turns the milliseconds left into points under each scoring, operation and
 * randomize setting, and that points add up and reset.
 */
package com.miterio.bacon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScoreTest {

    /**
     * Builds a fresh Score for each case, so only one answer is scored.
     */
    private static int points(String scoring, String operation, String randomize, long millisLeft) {
        Score score = new Score();
        score.setScoring(scoring);
        score.setOperation(operation);
        score.setRandomize(randomize);
        score.incrementScore(millisLeft);
        return score.getScore();
    }

    @Test
    public void pointsFollowScoringOperationAndRandomize() {
        // With 8000 ms left: COMPETE multiplication with randomize ON gives 8, PRACTICE gives 10,
        // an unknown scoring gives 0, ADDITION halves 8 to 4, and randomize OFF halves that again
        // to 2.
        assertEquals(8, points("COMPETE", "MULTIPLICATION", "ON", 8000));
        assertEquals(10, points("PRACTICE", "MULTIPLICATION", "ON", 8000));
        assertEquals(0, points("OTHER", "MULTIPLICATION", "ON", 8000));
        assertEquals(4, points("COMPETE", "ADDITION", "ON", 8000));
        assertEquals(2, points("COMPETE", "ADDITION", "OFF", 8000));
    }

    @Test
    public void scoreAddsUpAndResets() {
        // Calls without setters add up: 8000 ms and then 5000 ms give 8 + 5 = 13.
        Score score = new Score();
        score.incrementScore(8000);
        score.incrementScore(5000);
        assertEquals(13, score.getScore());
        score.resetScore();
        assertEquals(0, score.getScore());
    }
}

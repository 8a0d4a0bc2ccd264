/*
 * Robolectric tests build TableOperation tables and check their pairs and results, the order in
 * which nextQuestion walks and skips them, how checkAnswer marks a pair solved, and the truncated
 * completion percentage.
 */
package com.miterio.bacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableOperationTest {

    /**
     * Both the constructor and init receive the same maximum.
     */
    private static TableOperation table(int max, String mode, String operation) {
        TableOperation table = new TableOperation(max);
        table.init(max, mode, operation);
        return table;
    }

    /**
     * Each entry is an Integer[] with the operands at 1 and 2 and the result at 3; the result is
     * checked against the operation, and the pairs are collected as "AxB" strings so that
     * duplicates collapse.
     */
    private static Set<String> entries(TableOperation table, boolean multiplication) {
        Set<String> pairs = new HashSet<String>();
        for (Object entry : (ArrayList<?>) table.getArrayOfArray()) {
            Integer[] op = (Integer[]) entry;
            assertEquals(multiplication ? op[1] * op[2] : op[1] + op[2], (int) op[3]);
            pairs.add(op[1] + "x" + op[2]);
        }
        return pairs;
    }

    @Test
    public void initBuildsSquareAndLineTables() {
        Set<String> square = entries(table(9, "SQUARE", "MULTIPLICATION"), true);
        // Operands 2..9 on both sides give 8 × 8 = 64 distinct pairs.
        assertEquals(64, square.size());
        assertTrue(square.contains("2x2") && square.contains("9x9") && square.contains("3x8"));

        // In LINE mode with max 5, one operand is at most 5: 64 pairs minus the 16 with both
        // operands in 6..9 leaves 48, so 5x9 and 9x5 are in and 6x6 is not.
        TableOperation line = table(5, "LINE", "ADDITION");
        assertEquals(48, line.getSize());
        Set<String> pairs = entries(line, false);
        assertEquals(48, pairs.size());
        assertTrue(pairs.contains("5x9") && pairs.contains("9x5"));
        assertFalse(pairs.contains("6x6"));
    }

    @Test
    public void nextQuestionSkipsSolvedWrapsAroundAndEnds() {
        // 0: 2x2, 1: 2x3, 2: 3x2, 3: 3x3, in order without shuffle.
        TableOperation table = table(3, "SQUARE", "MULTIPLICATION");
        // A wrong answer leaves 2x2 unsolved; nextQuestion returns the next index as a string and
        // skips solved pairs.
        assertFalse(table.checkAnswer(5));
        assertEquals("1", table.nextQuestion());
        assertTrue(table.checkAnswer(6));
        assertEquals("2", table.nextQuestion());
        assertEquals("3", table.nextQuestion());
        assertTrue(table.checkAnswer(9));
        // After index 3 the walk wraps around to 0, then skips the solved 1 to reach 2.
        assertEquals("0", table.nextQuestion());
        assertEquals("2", table.nextQuestion());
        assertTrue(table.checkAnswer(6));
        // Nothing unsolved follows 3x2: back to 2x2, still unsolved.
        assertEquals("0", table.nextQuestion());
        assertTrue(table.checkAnswer(4));
        // Once all four pairs are solved, nextQuestion returns "END".
        assertEquals("END", table.nextQuestion());
    }

    @Test
    public void checkAnswerCountsAttemptsAndMarksSolved() {
        TableOperation table = table(9, "SQUARE", "MULTIPLICATION");
        // A wrong answer solves nothing, so completion stays at 0.
        assertFalse(table.checkAnswer(5));
        assertEquals(0, table.getPercentCompletion());
        assertTrue(table.checkAnswer(4));
        // A right answer after a wrong one on the same pair reports a previous wrong answer; a
        // right first answer on the next pair does not.
        assertTrue(table.getPreviousWrongAnswer());
        table.nextQuestion();
        assertTrue(table.checkAnswer(6));
        assertFalse(table.getPreviousWrongAnswer());
    }

    @Test
    public void percentCompletionIsTheTruncatedSolvedShare() {
        TableOperation table = table(9, "SQUARE", "MULTIPLICATION");
        // getAnswer gives the current pair's result: 1 of 64 solved is 1.5625%, truncated to 1.
        table.checkAnswer(table.getAnswer());
        assertEquals(1, table.getPercentCompletion());
        for (int solved = 1; solved < 16; solved++) {
            table.nextQuestion();
            table.checkAnswer(table.getAnswer());
        }
        // 16 of 64 solved is exactly 25%.
        assertEquals(25, table.getPercentCompletion());
    }
}

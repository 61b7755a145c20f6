/*
 * Six JobTemplate rows of thirteen ints each, found by array position 0 to 5. The first three rows
 * have 0, 0 as their second and third values; the last three have 10, 1.
 */
package unnamed;

public interface PresetTable {
    JobTemplate[] JOB_TEMPLATES = new JobTemplate[]{
            new JobTemplate(35, 0, 0, 10, 8, 1, 15, 8, 10, 53, 15, 2, 1),
            new JobTemplate(30, 0, 0, 5, 15, 1, 5, 15, 15, 58, 13, 2, 1),
            new JobTemplate(33, 0, 0, 12, 5, 1, 10, 5, 8, 50, 10, 3, 1),
            new JobTemplate(30, 10, 1, 5, 10, 10, 5, 5, 12, 53, 20, 2, 1),
            new JobTemplate(33, 10, 1, 5, 5, 15, 8, 5, 5, 53, 23, 3, 1),
            new JobTemplate(25, 10, 1, 3, 5, 20, 2, 10, 8, 53, 23, 2, 1)};
}

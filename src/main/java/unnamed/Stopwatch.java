/*
 * Measures wall-clock milliseconds between update calls and stores their reciprocal as delta.
 */
package unnamed;

public class Stopwatch {
    private long lastTime = 0;
    private double delta = 0.0;
    private boolean running = false;
    private long elapsed;

    public void start() {
        if (!running) {
            // Calling start while already running does not reset the reference time.
            lastTime = System.currentTimeMillis();
            running = true;
        }
    }

    public void stop() {
        running = false;
    }

    public void update() {
        long now = System.currentTimeMillis();
        this.elapsed = now - lastTime;
        // delta is the inverse of the elapsed milliseconds: 16 ms gives 0.0625. Two updates in the
        // same millisecond divide by 0.0 and give Infinity, not an exception.
        delta = 1.0 / (double) elapsed;
        lastTime = now;
    }

    public double getDelta() {
        return delta;
    }
}

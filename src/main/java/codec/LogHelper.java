/*
 * Wraps android.util.Log so that callers log at debug, info, warn and error level under tags built
 * at runtime, and computes CRC-32 hex digests of strings. The static level methods log the message
 * they are given, while an instance, made by the constructor or by create, puts the message it was
 * built with in front of each argument it logs. Before and sometimes after logging, every method
 * runs arithmetic checks over the shared static predicate fields and may rewrite them from
 * literals or from zero-argument static methods found by reflection. The outcomes of these checks
 * only change those fields and never the logged text, but any exception from a reflective lookup
 * or call ends the method, and the wrapper methods rethrow it unchecked. startTimer must run
 * before logElapsed, because elapsed time is measured from the startTime field.
 */
package codec;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.zip.CRC32;

/**
 * Static methods log a caller's message directly, and instance methods add the fixed message given
 * at construction; every path reads and rewrites the same static predicate fields, so state left
 * by one call feeds the checks of the next, across instances and threads alike.
 */
public class LogHelper {
    // State of the opaque predicates evaluated throughout this class.
    public static int predicateModulus = 2;
    /**
     * Set to 1 by the static block and never reassigned in this class; checks of the form (s +
     * inc) * s % modulus depend on it being 1, because then s and s + 1 are consecutive and their
     * product is even.
     */
    public static int predicateIncrement;
    /**
     * Starts at 35 and is reassigned by many methods from literals such as 52, 93 or 8, or from
     * the Integer returned by a reflectively invoked method, so its value at any moment depends on
     * the history of calls.
     */
    public static int predicateSeed;
    /**
     * Stays at the int default 0 until a branch assigns it; every check that compares a remainder
     * with this field therefore skips its branch while it is 0 and takes it once a branch has set
     * a nonzero value such as 23.
     */
    public static int predicateRemainder;
    /**
     * Final, so it is assigned exactly once, at the very end of the static block, after all the
     * predicate work there has finished without throwing.
     */
    private static final String TAG;

    /**
     * Holds 0 until startTimer stores the current time; logElapsed subtracts it, so it only gives
     * a real interval after startTimer has run on the same instance.
     */
    private long startTime;
    /**
     * Fixed at construction and written first into every line the instance log methods build,
     * ahead of a separator and the per-call argument.
     */
    private final String message;

    static {
        // The whole initializer sits in one try so that checked throwables from the reflective
        // calls can be rethrown through sneakyThrow; a throwable escaping a static initializer
        // makes the class fail to initialize, and later uses of it fail as well.
        try {
            predicateSeed = 35;
            predicateIncrement = 1;
            int seed = predicateSeed;
            // With seed 35 and increment 1 this gives (1 + 35) * 35 = 1260, and 1260 % 2 = 0, so
            // the reflective result below is compared with 0.
            int expected = (predicateIncrement + seed) * seed % predicateModulus;
            Method method;
            Object result;
            // Class and method names come from StringDecoder.decode; getMethod finds only a public
            // method with no parameters, possibly inherited, and invoke with a null receiver works
            // only if that method is static, otherwise it throws NullPointerException.
            method = Class.forName(StringDecoder.decode("",
                    (char) (CharConstantsC.part1() ^ 0xba093ed8),
                    (char) (CharConstantsD.part2() ^ 0x980404cc)))
                    .getMethod(StringDecoder.decode("",
                    (char) (CharConstantsD.part2() ^ 0x980404e2),
                    (char) (CharConstantsB.part4() ^ 0xaa995513)));
            try {
                // Method.invoke wraps anything the called method throws in
                // InvocationTargetException, so the catch below rethrows the cause to let the
                // original exception reach the outer handler unchanged.
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The result is cast to Integer, so a method returning another type raises
            // ClassCastException and a null return raises NullPointerException on unboxing; a
            // return of 0 skips the branch and leaves seed 35 and remainder 0.
            if (expected != ((Integer) result).intValue()) {
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsC.part1() ^ 0xba093ee4),
                        (char) (CharSourceB.part3() ^ 0x4cdef9a0)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharConstantsB.part4() ^ 0xaa99554a),
                        (char) (CharConstantsD.part2() ^ 0x9804049f),
                        (char) (CharConstantsB.part4() ^ 0xaa995516)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // The seed becomes whatever the second reflective call returns, and the remainder
                // becomes 23, so later checks against predicateRemainder begin to take their
                // branches.
                predicateSeed = (Integer) result;
                predicateRemainder = 23;
            }
            // The first character of TAG is computed here and the key for the second is captured
            // now, both before the predicate block below, which never reads or changes them.
            char first = (char) (CharConstantsD.part2() ^ 0x98040433);
            int key = CharConstantsD.part2();
            int current = predicateSeed;
            int increment = predicateIncrement;
            // With increment 1 and modulus 2 the product of consecutive ints is even, and stays
            // even after int overflow, so this branch is skipped for any seed; it only runs if
            // those two fields are changed from outside.
            if ((current + increment) * current % predicateModulus != 0) {
                int product = (increment + current) * current;
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsC.part1() ^ 0xba093e76),
                        (char) (CharConstantsB.part4() ^ 0xaa995511)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharConstantsB.part4() ^ 0xaa995572),
                        (char) (0x980404cc ^ CharConstantsD.part2())));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // The divisor is the Integer from the reflective call, so a zero return throws
                // ArithmeticException here, which the outer catch rethrows.
                if (product % ((Integer) result).intValue() != predicateRemainder) {
                    method = Class.forName(StringDecoder.decode("",
                            (char) (CharConstantsB.part4() ^ 0xaa99553a),
                            (char) (CharConstantsD.part2() ^ 0x980404d3),
                            (char) (CharConstantsC.part1() ^ 0xba093eb9)))
                            .getMethod(StringDecoder.decode("",
                            (char) (CharConstantsD.part2() ^ 0x980404bf),
                            (char) (CharSourceB.part3() ^ 0x4cdef9ab)));
                    try {
                        result = method.invoke(null, new Object[0]);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    predicateSeed = (Integer) result;
                    predicateRemainder = 31;
                }
                // These two assignments run whenever the outer branch is entered, so the values 31
                // and a reflective seed written by the inner branch never survive past this point.
                predicateSeed = 78;
                predicateRemainder = 43;
            }
            char second = (char) (key ^ 0x980404cb);
            // Assigned last so that the final field is set exactly once on the only normal exit
            // path; any earlier throw leaves the class uninitialized rather than half set up.
            TAG = StringDecoder.decode("", first, second);
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler's
            // definite-assignment and reachability rules for TAG.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Only the message is set; startTime keeps its default of 0 until startTimer runs.
     */
    public LogHelper(String message) {
        this.message = message;
    }

    public static int getZero() {
        return 0;
    }

    public static int getTwo() {
        return 2;
    }

    public static int getSixtyNine() {
        return 69;
    }

    public static int getOne() {
        return 1;
    }

    /**
     * Logs the given message at debug level under a two-character tag; the predicate work before
     * it can throw, in which case nothing is logged.
     */
    public static void debug(String message) {
        try {
            Method method;
            Object result;
            int current = predicateSeed;
            int increment = predicateIncrement;
            int product = (increment + current) * current;
            method = Class.forName(StringDecoder.decode("",
                    (char) (CharConstantsC.part1() ^ 0xba093e0d),
                    (char) (CharConstantsD.part2() ^ 0x980404c0)))
                    .getMethod(StringDecoder.decode("",
                    (char) (CharConstantsC.part1() ^ 0xba093ed5),
                    (char) (CharConstantsB.part4() ^ 0xaa995517)));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int value = (Integer) result;
            // Unlike the consecutive-product checks, this one depends on the reflective value:
            // with current 35 and value 1 it gives 35 * 36 = 1260, which is even, so the branch is
            // skipped, while value 0 gives 35 * 35 = 1225, which is odd, so the branch is taken.
            if (current * (value + current) % predicateModulus != 0) {
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsC.part1() ^ 0xba093ee3),
                        (char) (CharConstantsB.part4() ^ 0xaa995599),
                        (char) (CharSourceB.part3() ^ 0x4cdef9a4)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharConstantsB.part4() ^ 0xaa9955d2),
                        (char) (CharConstantsD.part2() ^ 0x9804040f),
                        (char) (CharSourceB.part3() ^ 0x4cdef9a6)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // The seed is replaced and the remainder set to 19, which makes later comparisons
                // against predicateRemainder take their branches unless it is reset to 0.
                predicateSeed = (Integer) result;
                predicateRemainder = 19;
            }
            int modulus = predicateModulus;
            int remainder = product % modulus;
            method = Class.forName(StringDecoder.decode("",
                    (char) (CharSourceB.part3() ^ 0x4cdef910),
                    (char) (CharSourceB.part3() ^ 0x4cdef9aa)))
                    .getMethod(StringDecoder.decode("",
                    (char) (CharSourceB.part3() ^ 0x4cdef96b),
                    (char) (CharConstantsC.part1() ^ 0xba093e9f),
                    (char) (CharConstantsB.part4() ^ 0xaa995512)));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The branch runs only when the reflective method returns something other than the
            // snapshot remainder, which is 0 under the default fields.
            if (remainder != ((Integer) result).intValue()) {
                int next = predicateSeed;
                int nextProduct = (predicateIncrement + next) * next;
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharSourceB.part3() ^ 0x4cdef95c),
                        (char) (CharConstantsB.part4() ^ 0xaa99551c)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharConstantsB.part4() ^ 0xaa9955cf),
                        (char) (CharSourceB.part3() ^ 0x4cdef94c),
                        (char) (CharConstantsB.part4() ^ 0xaa995514)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (nextProduct % ((Integer) result).intValue() != predicateRemainder) {
                    method = Class.forName(StringDecoder.decode("",
                            (char) (CharConstantsD.part2() ^ 0x9804042a),
                            (char) (CharSourceB.part3() ^ 0x4cdef9a2)))
                            .getMethod(StringDecoder.decode("",
                            (char) (CharConstantsB.part4() ^ 0xaa9955c8),
                            (char) (0x4cdef9a4 ^ CharSourceB.part3())));
                    try {
                        result = method.invoke(null, new Object[0]);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    predicateSeed = (Integer) result;
                    method = Class.forName(StringDecoder.decode("",
                            (char) (CharConstantsC.part1() ^ 0xba093ee5),
                            (char) (CharConstantsB.part4() ^ 0xaa995599),
                            (char) (CharConstantsD.part2() ^ 0x980404c8)))
                            .getMethod(StringDecoder.decode("",
                            (char) (CharSourceB.part3() ^ 0x4cdef93e),
                            (char) (CharConstantsD.part2() ^ 0x9804043d),
                            (char) (CharConstantsD.part2() ^ 0x980404ca)));
                    try {
                        result = method.invoke(null, new Object[0]);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    predicateRemainder = (Integer) result;
                }
                // Runs whenever the outer branch is taken, after the inner one, so the seed and
                // remainder always end up as the values returned by these last two reflective
                // calls.
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsB.part4() ^ 0xaa9955c0),
                        (char) (CharConstantsD.part2() ^ 0x980404cb)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharConstantsB.part4() ^ 0xaa99552e),
                        (char) (CharSourceB.part3() ^ 0x4cdef9a1)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateSeed = (Integer) result;
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsD.part2() ^ 0x9804045e),
                        (char) (CharConstantsB.part4() ^ 0xaa995512)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharConstantsC.part1() ^ 0xba093e0c),
                        (char) (CharSourceB.part3() ^ 0x4cdef977),
                        (char) (CharConstantsD.part2() ^ 0x980404cc)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateRemainder = (Integer) result;
            }
            // Both tag characters are computed only after all predicate work, so any failure above
            // means Log.d is never reached.
            char first = (char) (CharSourceB.part3() ^ 0x4cdef9c6);
            char second = (char) (CharSourceB.part3() ^ 0x4cdef9aa);
            Log.d(StringDecoder.decode("", first, second), message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Logs the given message at info level under a three-character tag; two of its characters are
     * derived from keys captured before the predicate checks, and the third is computed inline at
     * the call.
     */
    public static void info(String message) {
        try {
            Method method;
            Object result;
            int key = CharConstantsD.part2();
            int current = predicateSeed;
            // Left side is 0 under the default increment and modulus, so this branch runs only
            // when predicateRemainder is nonzero, for example 23 after the static block took its
            // first branch.
            if ((predicateIncrement + current) * current % predicateModulus != predicateRemainder) {
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsD.part2() ^ 0x9804047a),
                        (char) (CharConstantsB.part4() ^ 0xaa995510)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharConstantsD.part2() ^ 0x980404fb),
                        (char) (CharConstantsB.part4() ^ 0xaa995554),
                        (char) (CharSourceB.part3() ^ 0x4cdef9a4)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateSeed = (Integer) result;
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsB.part4() ^ 0xaa99557c),
                        (char) (CharConstantsB.part4() ^ 0xaa995540),
                        (char) (CharConstantsB.part4() ^ 0xaa995515)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharConstantsC.part1() ^ 0xba093e4f),
                        (char) (CharConstantsC.part1() ^ 0xba093ebd)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateRemainder = (Integer) result;
            }
            char first = (char) (key ^ 0x980404b7);
            int secondKey = CharSourceB.part3();
            int seed = predicateSeed;
            int increment = predicateIncrement;
            int modulus = predicateModulus;
            // Consecutive product again, so with increment 1 and modulus 2 this never assigns 32
            // and 8.
            if (seed * (seed + increment) % modulus != 0) {
                predicateSeed = 32;
                predicateRemainder = 8;
            }
            int second = secondKey ^ 0x4cdef95b;
            int next = predicateSeed;
            if (next * (increment + next) % modulus != 0) {
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsD.part2() ^ 0x98040478),
                        (char) (CharSourceB.part3() ^ 0x4cdef910),
                        (char) (CharConstantsB.part4() ^ 0xaa995517)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharSourceB.part3() ^ 0x4cdef97c),
                        (char) (CharConstantsB.part4() ^ 0xaa995511)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateSeed = (Integer) result;
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsD.part2() ^ 0x980404cb),
                        (char) (CharConstantsD.part2() ^ 0x980404c0)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharConstantsB.part4() ^ 0xaa99550e),
                        (char) (0x4cdef9a4 ^ CharSourceB.part3())));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateRemainder = (Integer) result;
            }
            // The second character was kept as an int and is narrowed to char only here, keeping
            // its low 16 bits.
            Log.i(StringDecoder.decode("", first, (char) second,
                    (char) (CharConstantsB.part4() ^ 0xaa995510)), message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Logs the given message at warn level; predicate checks run both before and after the Log.w
     * call.
     */
    public static void warn(String message) {
        try {
            Method method;
            Object result;
            int current = predicateSeed;
            // Consecutive product, so skipped under increment 1 and modulus 2.
            if (current * (predicateIncrement + current) % predicateModulus != 0) {
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsC.part1() ^ 0xba093e31),
                        (char) (CharSourceB.part3() ^ 0x4cdef9a3)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharConstantsB.part4() ^ 0xaa9955b2),
                        (char) (CharSourceB.part3() ^ 0x4cdef958),
                        (char) (0x4cdef9a3 ^ CharSourceB.part3())));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateSeed = (Integer) result;
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharSourceB.part3() ^ 0x4cdef945),
                        (char) (CharConstantsD.part2() ^ 0x980404cc)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharConstantsB.part4() ^ 0xaa9955f9),
                        (char) (CharConstantsB.part4() ^ 0xaa99551c)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateRemainder = (Integer) result;
            }
            int key = CharConstantsB.part4();
            int seed = predicateSeed;
            method = Class.forName(StringDecoder.decode("",
                    (char) (CharSourceB.part3() ^ 0x4cdef99f),
                    (char) (CharConstantsB.part4() ^ 0xaa995513)))
                    .getMethod(StringDecoder.decode("",
                    (char) (CharSourceB.part3() ^ 0x4cdef9df),
                    (char) (CharSourceB.part3() ^ 0x4cdef9a0)));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The second factor comes from a reflective call; if it returns 1 this is seed * (seed
            // + 1) and even, but other returns can make it odd and take the branch.
            int product = seed * (((Integer) result).intValue() + seed);
            if (product % predicateModulus != 0) {
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharSourceB.part3() ^ 0x4cdef9b1),
                        (char) (CharSourceB.part3() ^ 0x4cdef933),
                        (char) (CharSourceB.part3() ^ 0x4cdef9a5)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharSourceB.part3() ^ 0x4cdef9f8),
                        (char) (CharSourceB.part3() ^ 0x4cdef9a4)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateSeed = (Integer) result;
                predicateRemainder = 17;
            }
            char first = (char) (key ^ 0xaa995596);
            // The message is written here, before the trailing checks, so an exception thrown
            // later in this method still leaves the line in the log.
            Log.w(StringDecoder.decode("", first,
                    (char) (CharConstantsB.part4() ^ 0xaa99551d)), message);
            int next = predicateSeed;
            method = Class.forName(StringDecoder.decode("",
                    (char) (CharConstantsB.part4() ^ 0xaa99558c),
                    (char) (CharConstantsC.part1() ^ 0xba093eec),
                    (char) (CharConstantsB.part4() ^ 0xaa995511)))
                    .getMethod(StringDecoder.decode("",
                    (char) (CharSourceB.part3() ^ 0x4cdef943),
                    (char) (CharSourceB.part3() ^ 0x4cdef948),
                    (char) (CharSourceB.part3() ^ 0x4cdef9a2)));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int sum = next + ((Integer) result).intValue();
            if (sum * predicateSeed % predicateModulus != predicateRemainder) {
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsD.part2() ^ 0x9804046f),
                        (char) (CharConstantsD.part2() ^ 0x980404cd)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharConstantsB.part4() ^ 0xaa995527),
                        (char) (CharConstantsC.part1() ^ 0xba093e4d),
                        (char) (CharConstantsD.part2() ^ 0x980404cb)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateSeed = (Integer) result;
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsD.part2() ^ 0x98040499),
                        (char) (CharConstantsC.part1() ^ 0xba093ebf)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharConstantsC.part1() ^ 0xba093e91),
                        (char) (CharConstantsD.part2() ^ 0x980404c8)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateRemainder = (Integer) result;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the CRC-32 of the string's bytes as lowercase hex without leading zeros, after
     * predicate checks that never change the result.
     */
    public static String crcHex(String data) {
        try {
            Method method;
            Object result;
            // A fresh CRC32 per call, so digests do not carry state between calls and each result
            // depends only on the input bytes.
            CRC32 crc = new CRC32();
            int seed = predicateSeed;
            int increment = predicateIncrement;
            int product = (seed + increment) * seed;
            int modulus = predicateModulus;
            // Computes the same value as the product below, modulo 2; with increment 1 it is 0, so
            // the first branch runs only when predicateRemainder is nonzero.
            int remainder = (increment + seed) * seed % modulus;
            int expected = predicateRemainder;
            if (remainder != expected) {
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharSourceB.part3() ^ 0x4cdef98e),
                        (char) (CharSourceB.part3() ^ 0x4cdef9ab)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharConstantsC.part1() ^ 0xba093e66),
                        (char) (CharSourceB.part3() ^ 0x4cdef97a),
                        (char) (CharConstantsC.part1() ^ 0xba093eba)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateSeed = (Integer) result;
                predicateRemainder = 84;
            }
            if (product % modulus != 0) {
                predicateSeed = 52;
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharSourceB.part3() ^ 0x4cdef955),
                        (char) (CharSourceB.part3() ^ 0x4cdef9a5)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharConstantsB.part4() ^ 0xaa99551a),
                        (char) (CharConstantsD.part2() ^ 0x980404cb)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateRemainder = (Integer) result;
            }
            // getBytes uses the platform default charset, so non-ASCII text can give different
            // digests on platforms with different defaults; a null argument throws
            // NullPointerException, rethrown below.
            crc.update(data.getBytes());
            // getValue is an unsigned 32-bit value held in a long; the int cast keeps its bits and
            // toHexString prints them unsigned, so a CRC of 0x0000abcd yields "abcd" and an empty
            // string, whose CRC-32 is 0, yields "0".
            return Integer.toHexString((int) crc.getValue());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Unlike the other static log methods, it has no catch wrapper and declares Throwable, so
     * reflective failures reach the caller as is and callers must handle or declare Throwable.
     */
    public static void error(String message) throws Throwable {
        Method method;
        Object result;
        int current = predicateSeed;
        method = Class.forName(StringDecoder.decode("",
                (char) (CharConstantsC.part1() ^ 0xba093e9d),
                (char) (CharConstantsB.part4() ^ 0xaa995513)))
                .getMethod(StringDecoder.decode("",
                (char) (CharConstantsD.part2() ^ 0x980404df),
                (char) (CharConstantsB.part4() ^ 0xaa995515)));
        try {
            result = method.invoke(null, new Object[0]);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        // Same shape as the check in debug: with current 35 a reflective return of 1 gives an even
        // 1260 and skips the branch, while a return of 0 gives an odd 1225 and takes it.
        if (current * (((Integer) result).intValue() + current) % predicateModulus != 0) {
            method = Class.forName(StringDecoder.decode("",
                    (char) (CharConstantsC.part1() ^ 0xba093ece),
                    (char) (CharConstantsD.part2() ^ 0x980404c9)))
                    .getMethod(StringDecoder.decode("",
                    (char) (CharConstantsD.part2() ^ 0x9804046e),
                    (char) (CharConstantsD.part2() ^ 0x980404ca)));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            predicateSeed = (Integer) result;
            method = Class.forName(StringDecoder.decode("",
                    (char) (CharConstantsD.part2() ^ 0x980404f2),
                    (char) (CharConstantsC.part1() ^ 0xba093ebe)))
                    .getMethod(StringDecoder.decode("",
                    (char) (CharConstantsB.part4() ^ 0xaa99555c),
                    (char) (CharConstantsD.part2() ^ 0x9804048a),
                    (char) (CharConstantsB.part4() ^ 0xaa995511)));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            predicateRemainder = (Integer) result;
        }
        // The first tag character and the key for the second are captured before the checks below
        // and used only at the Log.e call.
        char c = (char) (CharConstantsB.part4() ^ 0xaa9955f3);
        int key = CharConstantsB.part4();
        int seed = predicateSeed;
        int increment = predicateIncrement;
        int modulus = predicateModulus;
        // Consecutive product, so under increment 1 and modulus 2 neither this block nor the
        // nested one runs.
        if ((seed + increment) * seed % modulus != 0) {
            if ((increment + seed) * seed % modulus != predicateRemainder) {
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsD.part2() ^ 0x9804042d),
                        (char) (CharSourceB.part3() ^ 0x4cdef9aa)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharConstantsD.part2() ^ 0x98040440),
                        (char) (CharConstantsD.part2() ^ 0x980404c8)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateSeed = (Integer) result;
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsC.part1() ^ 0xba093ed5),
                        (char) (CharConstantsD.part2() ^ 0x98040486),
                        (char) (CharConstantsD.part2() ^ 0x980404ce)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharConstantsD.part2() ^ 0x98040480),
                        (char) (CharConstantsC.part1() ^ 0xba093e6d),
                        (char) (0xaa995513 ^ CharConstantsB.part4())));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateRemainder = (Integer) result;
            }
            // Runs whenever the outer branch is entered, after the nested one, so the final seed
            // and remainder come from these two reflective calls.
            method = Class.forName(StringDecoder.decode("",
                    (char) (CharConstantsB.part4() ^ 0xaa995530),
                    (char) (CharSourceB.part3() ^ 0x4cdef9a2)))
                    .getMethod(StringDecoder.decode("",
                    (char) (CharConstantsC.part1() ^ 0xba093e66),
                    (char) (CharSourceB.part3() ^ 0x4cdef95d),
                    (char) (0x980404c8 ^ CharConstantsD.part2())));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            predicateSeed = (Integer) result;
            method = Class.forName(StringDecoder.decode("",
                    (char) (CharConstantsD.part2() ^ 0x980404e7),
                    (char) (CharConstantsB.part4() ^ 0xaa995514)))
                    .getMethod(StringDecoder.decode("",
                    (char) (CharConstantsB.part4() ^ 0xaa99559d),
                    (char) (0xaa995515 ^ CharConstantsB.part4())));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            predicateRemainder = (Integer) result;
        }
        // Three-character tag; the third character is computed at the call itself.
        Log.e(StringDecoder.decode("", c, (char) (key ^ 0xaa9955cf),
                (char) (CharConstantsC.part1() ^ 0xba093ebc)), message);
    }

    /**
     * Builds an instance around the message, runs predicate checks, then invokes a reflectively
     * found public no-argument method on that instance before returning it.
     */
    public static LogHelper create(String message) {
        try {
            Method method;
            Object result;
            // The instance is built first so that it can serve as the receiver for the reflective
            // instance call near the end.
            LogHelper helper = new LogHelper(message);
            int seed = predicateSeed;
            int increment = predicateIncrement;
            int sum = increment + seed;
            method = Class.forName(StringDecoder.decode("",
                    (char) (CharSourceB.part3() ^ 0x4cdef9f4),
                    (char) (CharSourceB.part3() ^ 0x4cdef9a4)))
                    .getMethod(StringDecoder.decode("",
                    (char) (CharConstantsB.part4() ^ 0xaa995516),
                    (char) (CharConstantsB.part4() ^ 0xaa995515)));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int value = (Integer) result;
            int nextIncrement = predicateIncrement;
            // The increment is read again here, so this sum and the product below depend on the
            // reflective value rather than on the seed.
            int nextSum = value + nextIncrement;
            method = Class.forName(StringDecoder.decode("",
                    (char) (CharSourceB.part3() ^ 0x4cdef9ec),
                    (char) (CharConstantsC.part1() ^ 0xba093ebb)))
                    .getMethod(StringDecoder.decode("",
                    (char) (CharConstantsD.part2() ^ 0x980404e8),
                    (char) (CharConstantsC.part1() ^ 0xba093e0e),
                    (char) (CharConstantsD.part2() ^ 0x980404ce)));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int factor = (Integer) result;
            // With both factors reflective, the outcome cannot be fixed in advance; a taken branch
            // sets the remainder to 7.
            if (nextSum * factor % predicateModulus != predicateRemainder) {
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsD.part2() ^ 0x98040458),
                        (char) (CharConstantsD.part2() ^ 0x980404c4),
                        (char) (CharConstantsD.part2() ^ 0x980404c9)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharConstantsB.part4() ^ 0xaa995556),
                        (char) (CharConstantsD.part2() ^ 0x980404cc)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateSeed = (Integer) result;
                predicateRemainder = 7;
            }
            int product = sum * seed;
            int modulus = predicateModulus;
            int current = predicateSeed;
            // Consecutive product, so this branch is skipped under increment 1 and modulus 2.
            if (current * (predicateIncrement + current) % modulus != 0) {
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsD.part2() ^ 0x98040479),
                        (char) (CharConstantsB.part4() ^ 0xaa99559d),
                        (char) (CharSourceB.part3() ^ 0x4cdef9a7)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharSourceB.part3() ^ 0x4cdef960),
                        (char) (CharConstantsB.part4() ^ 0xaa995511)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateSeed = (Integer) result;
                predicateRemainder = 7;
            }
            int remainder = product % modulus;
            int expected = predicateRemainder;
            if (remainder != expected) {
                predicateSeed = 9;
                predicateRemainder = 71;
            }
            // Instance method looked up by its encoded name and run on the new helper.
            method = Class.forName(StringDecoder.decode("",
                    (char) (CharSourceB.part3() ^ 0x4cdef9fc),
                    (char) (CharConstantsB.part4() ^ 0xaa99555d),
                    (char) (CharConstantsB.part4() ^ 0xaa995510)))
                    .getMethod(StringDecoder.decode("",
                    (char) (CharSourceB.part3() ^ 0x4cdef970),
                    (char) (CharConstantsC.part1() ^ 0xba093eb8)));
            try {
                method.invoke(helper, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // Returned only after the reflective instance call finishes; an exception from that
            // call means no instance is handed back.
            return helper;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Logs at error level a line made of the instance message, a separator and the argument, under
     * a two-character tag.
     */
    public void logError(String message) {
        try {
            Method method;
            Object result;
            char first = (char) (CharConstantsC.part1() ^ 0xba093e65);
            char second = (char) (CharConstantsD.part2() ^ 0x980404cf);
            int seed = predicateSeed;
            int increment = predicateIncrement;
            // Snapshot product from the entry seed, divided below by a reflectively obtained
            // modulus.
            int product = (increment + seed) * seed;
            method = Class.forName(StringDecoder.decode("",
                    (char) (CharConstantsD.part2() ^ 0x98040452),
                    (char) (CharSourceB.part3() ^ 0x4cdef9aa)))
                    .getMethod(StringDecoder.decode("",
                    (char) (CharConstantsC.part1() ^ 0xba093ef0),
                    (char) (CharConstantsD.part2() ^ 0x9804048c),
                    (char) (CharConstantsD.part2() ^ 0x980404cd)));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // This modulus is reflective, not predicateModulus, so a zero return throws
            // ArithmeticException at the next line.
            int modulus = (Integer) result;
            if (product % modulus != predicateRemainder) {
                // The seed is set to 93 before the reflective call that supplies the new
                // remainder, so the seed is 93 even if that call returns a value the caller does
                // not expect.
                predicateSeed = 93;
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsD.part2() ^ 0x98040405),
                        (char) (CharSourceB.part3() ^ 0x4cdef9ab)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharConstantsD.part2() ^ 0x980404de),
                        (char) (CharConstantsC.part1() ^ 0xba093ebe),
                        (char) (CharConstantsC.part1() ^ 0xba093eb9)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateRemainder = (Integer) result;
            }
            String tag = StringDecoder.decode("", first, second);
            StringBuilder builder = new StringBuilder();
            int current = predicateSeed;
            if (current * (predicateIncrement + current) % predicateModulus != 0) {
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsD.part2() ^ 0x980404e5),
                        (char) (CharConstantsB.part4() ^ 0xaa995515)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharSourceB.part3() ^ 0x4cdef918),
                        (char) (CharConstantsD.part2() ^ 0x980404c0)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateSeed = (Integer) result;
                predicateRemainder = 64;
            }
            // StringBuilder.append writes a null String as the text "null", so a null constructor
            // message or argument still produces a line.
            builder.append(this.message);
            String separator = StringDecoder.decode("",
                    (char) (CharConstantsB.part4() ^ 0xaa995502),
                    (char) (CharConstantsB.part4() ^ 0xaa99551d));
            builder.append(separator).append(message);
            int next = predicateSeed;
            // Consecutive product, so 13 and 23 are not assigned under increment 1 and modulus 2.
            if (next * (predicateIncrement + next) % predicateModulus != 0) {
                predicateSeed = 13;
                predicateRemainder = 23;
            }
            // Logging comes after every check, so any exception above suppresses the message
            // entirely.
            Log.e(tag, builder.toString());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Logs at warn level the instance message, a separator and the argument; all of the work runs
     * inside the handler for the NullPointerException thrown by the loop.
     */
    public void logWarn(String message) {
        try {
            try {
                // Always throws; the logging runs in the handler.
                while (true) {
                    ((String) null).length();
                }
            } catch (Exception expected) {
                Method method;
                Object result;
                predicateSeed = 93;
                int key = CharConstantsD.part2();
                int first = key ^ 0x980404a0;
                int current = predicateSeed;
                if (current * (predicateIncrement + current) % predicateModulus != 0) {
                    predicateSeed = 10;
                    method = Class.forName(StringDecoder.decode("",
                            (char) (CharConstantsD.part2() ^ 0x980404f6),
                            (char) (CharSourceB.part3() ^ 0x4cdef9a1)))
                            .getMethod(StringDecoder.decode("",
                            (char) (CharConstantsD.part2() ^ 0x9804041c),
                            (char) (CharConstantsC.part1() ^ 0xba093eb0)));
                    try {
                        result = method.invoke(null, new Object[0]);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    predicateRemainder = (Integer) result;
                }
                String tag = StringDecoder.decode("", (char) first,
                        (char) (CharSourceB.part3() ^ 0x4cdef9a2));
                StringBuilder builder = new StringBuilder();
                builder.append(this.message);
                int next = predicateSeed;
                // With seed 93 the left side is 0, so this branch runs only while
                // predicateRemainder is nonzero, and then it sets the remainder to 10.
                if ((predicateIncrement + next) * next % predicateModulus != predicateRemainder) {
                    method = Class.forName(StringDecoder.decode("",
                            (char) (CharConstantsB.part4() ^ 0xaa9955e1),
                            (char) (CharConstantsC.part1() ^ 0xba093ebe)))
                            .getMethod(StringDecoder.decode("",
                            (char) (CharConstantsD.part2() ^ 0x98040494),
                            (char) (CharConstantsB.part4() ^ 0xaa99556c),
                            (char) (CharSourceB.part3() ^ 0x4cdef9a0)));
                    try {
                        result = method.invoke(null, new Object[0]);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    predicateSeed = (Integer) result;
                    predicateRemainder = 10;
                }
                builder.append(StringDecoder.decode("",
                        (char) (CharConstantsD.part2() ^ 0x98040418),
                        (char) (CharConstantsB.part4() ^ 0xaa995512)));
                // The argument is appended after the separator, so the line reads instance
                // message, separator, argument.
                Log.w(tag, builder.append(message).toString());
            }
        } catch (Throwable thrown) {
            // Catches throwables from the handler body, including rethrown reflective causes; the
            // NullPointerException from the loop never reaches here because the inner catch
            // consumes it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Debug-level counterpart of logError; it has no catch wrapper, so reflective failures
     * propagate as declared Throwable.
     */
    public void logDebug(String message) throws Throwable {
        Method method;
        Object result;
        String tag = StringDecoder.decode("",
                (char) (CharConstantsB.part4() ^ 0xaa9955e4),
                (char) (CharConstantsC.part1() ^ 0xba093eba));
        StringBuilder builder = new StringBuilder().append(this.message);
        int current = predicateSeed;
        // Consecutive product, so 29 and 48 are not assigned under increment 1 and modulus 2.
        if (current * (predicateIncrement + current) % predicateModulus != 0) {
            predicateSeed = 29;
            predicateRemainder = 48;
        }
        char first = (char) (CharConstantsB.part4() ^ 0xaa99551a);
        char second = (char) (CharConstantsD.part2() ^ 0x9804044c);
        method = Class.forName(StringDecoder.decode("",
                (char) (CharConstantsD.part2() ^ 0x980404a4),
                (char) (CharConstantsC.part1() ^ 0xba093e14),
                (char) (CharConstantsD.part2() ^ 0x980404cf)))
                .getMethod(StringDecoder.decode("",
                (char) (CharConstantsC.part1() ^ 0xba093ed0),
                (char) (CharSourceB.part3() ^ 0x4cdef996),
                (char) (CharConstantsD.part2() ^ 0x980404cd)));
        try {
            result = method.invoke(null, new Object[0]);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        int value = (Integer) result;
        // The value times the value plus 1 is also a consecutive product, so for any reflective
        // return this branch is skipped under increment 1 and modulus 2.
        if (value * (predicateIncrement + value) % predicateModulus != 0) {
            predicateSeed = 44;
            predicateRemainder = 14;
        }
        // The separator has three characters, the last computed inline; the argument follows it.
        builder.append(StringDecoder.decode("", first, second,
                (char) (CharConstantsD.part2() ^ 0x980404cf))).append(message);
        int next = predicateSeed;
        // Left side is 0 under the default fields, so this fires only when predicateRemainder is
        // nonzero, setting a reflective seed and remainder 88.
        if ((predicateIncrement + next) * next % predicateModulus != predicateRemainder) {
            method = Class.forName(StringDecoder.decode("",
                    (char) (CharConstantsD.part2() ^ 0x9804046e),
                    (char) (CharSourceB.part3() ^ 0x4cdef9a3)))
                    .getMethod(StringDecoder.decode("",
                    (char) (CharSourceB.part3() ^ 0x4cdef9ba),
                    (char) (CharConstantsB.part4() ^ 0xaa9955f6),
                    (char) (CharConstantsD.part2() ^ 0x980404c8)));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            predicateSeed = (Integer) result;
            predicateRemainder = 88;
        }
        Log.d(tag, builder.toString());
    }

    /**
     * Logs at info level the instance message, a three-character separator and the argument, under
     * a three-character tag decoded at entry.
     */
    public void logInfo(String message) {
        try {
            Method method;
            Object result;
            String tag = StringDecoder.decode("",
                    (char) (CharConstantsD.part2() ^ 0x98040458),
                    (char) (CharConstantsC.part1() ^ 0xba093e5a),
                    (char) (CharConstantsC.part1() ^ 0xba093ebb));
            StringBuilder builder = new StringBuilder();
            int seed = predicateSeed;
            int increment = predicateIncrement;
            int sum = seed + increment;
            int modulus = predicateModulus;
            // Consecutive product, so 21 and 0 are not assigned under increment 1 and modulus 2.
            if ((increment + seed) * seed % modulus != 0) {
                predicateSeed = 21;
                predicateRemainder = 0;
            }
            // Uses the entry snapshots of sum and seed, so this remainder is 0 under the default
            // fields regardless of any later rewrite.
            int remainder = sum * seed % modulus;
            method = Class.forName(StringDecoder.decode("",
                    (char) (CharConstantsD.part2() ^ 0x980404c4),
                    (char) (CharConstantsB.part4() ^ 0xaa995517)))
                    .getMethod(StringDecoder.decode("",
                    (char) (CharSourceB.part3() ^ 0x4cdef9b4),
                    (char) (CharConstantsC.part1() ^ 0xba093eba)));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (remainder != ((Integer) result).intValue()) {
                predicateSeed = 8;
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsB.part4() ^ 0xaa995592),
                        (char) (CharConstantsC.part1() ^ 0xba093e97),
                        (char) (CharConstantsB.part4() ^ 0xaa995512)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharSourceB.part3() ^ 0x4cdef9f0),
                        (char) (CharConstantsB.part4() ^ 0xaa99558b),
                        (char) (CharConstantsD.part2() ^ 0x980404cf)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // predicateSeed was just set to 8, so this is (8 + r) * 8 % 2, which is 0 for any
                // reflective r, even after overflow.
                int nextRemainder = (8 + ((Integer) result).intValue()) * predicateSeed % predicateModulus;
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsB.part4() ^ 0xaa9955df),
                        (char) (CharSourceB.part3() ^ 0x4cdef90c),
                        (char) (CharSourceB.part3() ^ 0x4cdef9a2)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharSourceB.part3() ^ 0x4cdef945),
                        (char) (CharSourceB.part3() ^ 0x4cdef9aa)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // Taken when the second reflective value differs from 0 under the default modulus.
                if (nextRemainder != ((Integer) result).intValue()) {
                    predicateSeed = 0;
                    predicateRemainder = 77;
                }
                predicateRemainder = 70;
            }
            builder.append(this.message);
            char first = (char) (0x980404cf ^ CharConstantsD.part2());
            builder.append(StringDecoder.decode("", first,
                    (char) (CharConstantsC.part1() ^ 0xba093eb1),
                    (char) (CharConstantsC.part1() ^ 0xba093ebd))).append(message);
            Log.i(tag, builder.toString());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Logs at debug level the instance message, a label, the elapsed milliseconds and a unit, then
     * runs further checks.
     */
    public void logElapsed() {
        try {
            Method method;
            Object result;
            // Measured first, so the reflective work that follows is not counted; if startTimer
            // never ran, startTime is 0 and this is the full current epoch time in milliseconds.
            long elapsed = System.currentTimeMillis() - startTime;
            char first = (char) (CharConstantsB.part4() ^ 0xaa99550c);
            int key = CharConstantsD.part2();
            method = Class.forName(StringDecoder.decode("",
                    (char) (CharConstantsC.part1() ^ 0xba093ed1),
                    (char) (CharConstantsB.part4() ^ 0xaa995554),
                    (char) (CharConstantsD.part2() ^ 0x980404cf)))
                    .getMethod(StringDecoder.decode("",
                    (char) (CharSourceB.part3() ^ 0x4cdef9ff),
                    (char) (CharSourceB.part3() ^ 0x4cdef932),
                    (char) (CharConstantsC.part1() ^ 0xba093eb8)));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int value = (Integer) result;
            int increment = predicateIncrement;
            int sum = value + increment;
            method = Class.forName(StringDecoder.decode("",
                    (char) (CharConstantsC.part1() ^ 0xba093eba),
                    (char) (CharConstantsB.part4() ^ 0xaa99551d)))
                    .getMethod(StringDecoder.decode("",
                    (char) (CharConstantsB.part4() ^ 0xaa99555a),
                    (char) (CharSourceB.part3() ^ 0x4cdef90f),
                    (char) (0xba093eba ^ CharConstantsC.part1())));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // Both factors come from reflective calls, so whether the branch below runs depends on
            // what they return.
            int product = sum * ((Integer) result).intValue();
            int modulus = predicateModulus;
            int remainder = product % modulus;
            int expected = predicateRemainder;
            if (remainder != expected) {
                predicateSeed = 50;
                predicateRemainder = 79;
                // Under increment 1 and modulus 2, (1 + 50) * 50 = 2550 and 2550 % 2 = 0, which
                // differs from 79, so whenever the outer branch runs the fields end up as 23 and
                // 38.
                if ((predicateIncrement + 50) * 50 % modulus != 79) {
                    predicateSeed = 23;
                    predicateRemainder = 38;
                }
            }
            char second = (char) (key ^ 0x9804043b);
            String tag = StringDecoder.decode("", first, second,
                    (char) (CharSourceB.part3() ^ 0x4cdef9a2));
            StringBuilder builder = new StringBuilder().append(this.message);
            String label = StringDecoder.decode("",
                    (char) (CharSourceB.part3() ^ 0x4cdef93a),
                    (char) (CharConstantsD.part2() ^ 0x980404c8));
            builder.append(label);
            // append(long) writes the decimal digits, for example 1500 for one and a half seconds.
            builder.append(elapsed);
            char unitFirst = (char) (CharConstantsC.part1() ^ 0xba093e1b);
            builder.append(StringDecoder.decode("", unitFirst,
                    (char) (CharConstantsC.part1() ^ 0xba093ebc)));
            // The line is logged before the trailing checks, so a later exception still leaves it
            // in the log.
            Log.d(tag, builder.toString());
            method = Class.forName(StringDecoder.decode("",
                    (char) (CharSourceB.part3() ^ 0x4cdef938),
                    (char) (CharSourceB.part3() ^ 0x4cdef94c),
                    (char) (CharConstantsB.part4() ^ 0xaa995517)))
                    .getMethod(StringDecoder.decode("",
                    (char) (CharConstantsB.part4() ^ 0xaa9955be),
                    (char) (CharConstantsB.part4() ^ 0xaa99551d)));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int nextValue = (Integer) result;
            int nextIncrement = predicateIncrement;
            int nextSum = nextValue + nextIncrement;
            method = Class.forName(StringDecoder.decode("",
                    (char) (CharConstantsB.part4() ^ 0xaa9955ee),
                    (char) (CharConstantsB.part4() ^ 0xaa995517)))
                    .getMethod(StringDecoder.decode("",
                    (char) (CharConstantsB.part4() ^ 0xaa995525),
                    (char) (CharSourceB.part3() ^ 0x4cdef954),
                    (char) (CharConstantsC.part1() ^ 0xba093eb8)));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int nextProduct = nextSum * ((Integer) result).intValue();
            // Both factors are reflective; when taken, the fields become 83 and 73.
            if (nextProduct % predicateModulus != predicateRemainder) {
                predicateSeed = 83;
                predicateRemainder = 73;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Records the start time for logElapsed, then logs the instance message with a two-character
     * suffix at debug level.
     */
    public void startTimer() {
        try {
            Method method;
            Object result;
            // Stored before any other work so that the interval excludes the reflective calls
            // below; calling it again restarts the interval.
            startTime = System.currentTimeMillis();
            char first = (char) (CharConstantsC.part1() ^ 0xba093e12);
            int key = CharConstantsD.part2();
            int current = predicateSeed;
            // Left side is 0 under the default fields, so this runs only when predicateRemainder
            // is nonzero, setting the seed to 48 and the remainder from a reflective call.
            if ((predicateIncrement + current) * current % predicateModulus != predicateRemainder) {
                predicateSeed = 48;
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsB.part4() ^ 0xaa9955a7),
                        (char) (CharConstantsB.part4() ^ 0xaa99551c)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharSourceB.part3() ^ 0x4cdef9a4),
                        (char) (CharConstantsD.part2() ^ 0x980404c8)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateRemainder = (Integer) result;
            }
            char second = (char) (key ^ 0x980404cb);
            String tag = StringDecoder.decode("", first, second);
            StringBuilder builder = new StringBuilder().append(this.message);
            char suffixFirst = (char) (CharConstantsB.part4() ^ 0xaa995591);
            int suffixKey = CharConstantsC.part1();
            int seed = predicateSeed;
            // Snapshot product from the current seed, divided below by a reflective value, so a
            // zero return throws ArithmeticException.
            int product = (predicateIncrement + seed) * seed;
            method = Class.forName(StringDecoder.decode("",
                    (char) (CharSourceB.part3() ^ 0x4cdef904),
                    (char) (CharSourceB.part3() ^ 0x4cdef9a6)))
                    .getMethod(StringDecoder.decode("",
                    (char) (CharConstantsC.part1() ^ 0xba093e86),
                    (char) (CharConstantsB.part4() ^ 0xaa9955bb),
                    (char) (CharConstantsC.part1() ^ 0xba093ebc)));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int remainder = product % ((Integer) result).intValue();
            int expected = predicateRemainder;
            if (remainder != expected) {
                int next = predicateSeed;
                if ((predicateIncrement + next) * next % predicateModulus != expected) {
                    method = Class.forName(StringDecoder.decode("",
                            (char) (CharConstantsC.part1() ^ 0xba093e15),
                            (char) (CharConstantsB.part4() ^ 0xaa99554b),
                            (char) (CharConstantsD.part2() ^ 0x980404ca)))
                            .getMethod(StringDecoder.decode("",
                            (char) (CharSourceB.part3() ^ 0x4cdef95a),
                            (char) (CharConstantsD.part2() ^ 0x98040491),
                            (char) (CharConstantsB.part4() ^ 0xaa995510)));
                    try {
                        result = method.invoke(null, new Object[0]);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    predicateSeed = (Integer) result;
                    method = Class.forName(StringDecoder.decode("",
                            (char) (CharConstantsC.part1() ^ 0xba093e4e),
                            (char) (CharConstantsB.part4() ^ 0xaa995514)))
                            .getMethod(StringDecoder.decode("",
                            (char) (CharConstantsD.part2() ^ 0x980404fa),
                            (char) (CharConstantsD.part2() ^ 0x980404c9)));
                    try {
                        result = method.invoke(null, new Object[0]);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    predicateRemainder = (Integer) result;
                }
                // Runs whenever the outer branch is entered, so the final seed and remainder come
                // from these last two reflective calls.
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsB.part4() ^ 0xaa995579),
                        (char) (CharConstantsC.part1() ^ 0xba093ebe)))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharConstantsD.part2() ^ 0x9804044c),
                        (char) (CharConstantsB.part4() ^ 0xaa99554a),
                        (char) (CharSourceB.part3() ^ 0x4cdef9a2)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateSeed = (Integer) result;
                method = Class.forName(StringDecoder.decode("",
                        (char) (CharConstantsD.part2() ^ 0x980404fd),
                        (char) (CharConstantsC.part1() ^ 0xba093e82),
                        (char) (0xaa995510 ^ CharConstantsB.part4())))
                        .getMethod(StringDecoder.decode("",
                        (char) (CharConstantsC.part1() ^ 0xba093e11),
                        (char) (CharConstantsC.part1() ^ 0xba093eb8)));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                predicateRemainder = (Integer) result;
            }
            char suffixSecond = (char) (suffixKey ^ 0xba093ebe);
            // Tag and suffix use only characters captured earlier, so the logged text does not
            // depend on any predicate outcome.
            Log.d(tag, builder.append(StringDecoder.decode("", suffixFirst, suffixSecond))
                    .toString());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased at runtime, so any throwable, checked or not,
        // is thrown as is; the RuntimeException return type lets callers write throw
        // sneakyThrow(x), though the method never returns.
        throw (T) thrown;
    }
}

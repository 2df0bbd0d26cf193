/* Stand-in for MathWorks' com.mathworks.jmi.Matlab: the MATLAB host, a commercial desktop session
   whose root is the system property "matlabroot". It doesn't run MATLAB calls; it prints them to
   standard output, e.g. web('https://...', '-browser') (see README, stubs/). */
package com.mathworks.jmi;

public class Matlab {

    /** getRuntimeVariant() of the MATLAB desktop. */
    private static final int DESKTOP = 1;

    public Matlab() {
    }

    /** The MATLAB root folder (system property "matlabroot"), null when not set. */
    public static String matlabRoot() {
        return System.getProperty("matlabroot");
    }

    public static boolean isMatlabAvailable() {
        return true;
    }

    public static int getRuntimeVariant() {
        return DESKTOP;
    }

    /**
     * Prints the call fn(args...) in MATLAB syntax, with the value after -proxyPasswd masked, then
     * tells the observer (if any) that it completed with status 0.
     */
    public void fevalConsoleOutput(final String fn, final Object[] args, final int nargout,
                                   final CompletionObserver observer) {
        final StringBuilder call = new StringBuilder(fn).append('(');
        for (int i = 0; args != null && i < args.length; i++) {
            final boolean secret = i > 0 && "-proxyPasswd".equals(args[i - 1]);
            final String arg = secret ? "****" : String.valueOf(args[i]);
            call.append(i > 0 ? ", '" : "'").append(arg.replace("'", "''")).append('\'');
        }
        System.out.println(call.append(')'));
        if (observer != null) {
            observer.completed(0, null);
        }
    }
}

/* Stand-in for MathWorks' com.mathworks.instwiz.resources.ComponentName: marks the names given to
   wizard components; toString() is the name (see README, stubs/). */
package com.mathworks.instwiz.resources;

public interface ComponentName {
}

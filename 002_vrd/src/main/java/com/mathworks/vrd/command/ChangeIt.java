package com.mathworks.vrd.command;

public class ChangeIt {
	/*
	 * String based encryption/decryption. The hex characters are substituted
	 * so they are not in 0-9/a-f order.
	 */
    private static char[][] array = {

 /* 0 */    { '3', '4', '6', '0'},
 /* 1 */      { '5', '7', '8', '1' },
 /* 2 */      { 'F', 'A', '4', '2' },
 /* 3 */      { '2', 'E', 'D', '3' },
 /* 4 */      { '1', '3', 'F', '4' },
 /* 5 */      { '8', 'D', '1', '5' },
 /* 6 */      { '9', '1', '3', '6' },
 /* 7 */      { 'A', '8', 'C', '7' },
 /* 8 */      { '0', '2', '5', '8' },
 /* 9 */      { '7', 'C', '2', '9' },
 /* a */      { 'E', '5', 'E', 'A' }, 
 /* b */      { '4', 'F', '7', 'B' },
 /* c */      { 'D', 'B', '0', 'C' }, 
 /* d */      { '6', '9', 'B', 'D' }, 
 /* e */      { 'B', '6', '9', 'E' }, 
 /* f */      { 'C', '0', 'A', 'F' } };
    
    private static int BASE =     3 ;
    
    private String finput;
    
    public ChangeIt (String hexInput) {
    	finput = hexInput;
    }
    
    public String getInput () {
    	return finput;
    		}
   public enum OpType {ENCODE, DECODE} ;
    
    public String changeString (OpType TYPE) throws Exception {
    	
    	/*
    	 *  Change the current characters given based on the lookup
    	 *  translation we have.
    	 */
    	
    	int index = 0, count = 0;
    	String result;
    	String inStr = this.getInput();
    	if (inStr == null) {
    		throw new Exception ("Null input string");
    	}
    	int strLen = inStr.length();
    	char [] outChar = new char[strLen];
    		

    	String uString = inStr.toUpperCase();
    	
    	for (int i = 0; i < strLen ; i++) {
    		index = i % 3;
    		outChar[i] = sub(uString.charAt(i), index, TYPE);
    		if (outChar[i] == 'X') {
    			throw new Exception ("Invalid character in input");
    		}
    	
    	}
		result = new String (outChar);
    	return result;
    }
  private  char sub (char chin, int column, OpType type) {
	  char ch = 'X';
	  int from, to;
	  if (type.equals(OpType.ENCODE)) {
		  from = BASE;
		  to = column;
	  } else {
		  from = column;
		  to = BASE;
	  }
	  for (int row = 0 ; row < array.length ; row++) {
			if (chin == array[row][from]) {
				ch = array [row][to];
				break;
			}
		}
	  return ch;
  }
private static void miniTest(ChangeIt imt) {
	String foo = null;
	String foo2 = null;
	System.out.println ("String is " + imt.getInput());
	
	try {
		foo = imt.changeString(OpType.ENCODE);
} catch (Exception e) {
	System.out.println ("Error " + e.getMessage());
}
	System.out.println ("Encoded = " + foo);
	ChangeIt dec = new ChangeIt (foo);
	try {
		foo2 = dec.changeString(OpType.DECODE);
	} catch (Exception e) {
		System.out.println ("Decoded error = " + e.getMessage());
	}
	System.out.println ("Decoded encoded = " + foo2);

}

public static void main(String[] args) {
	ChangeIt fin = new ChangeIt ("012345688709e32");
	miniTest (fin);
	fin= new ChangeIt ("0186753E9932041");
	miniTest (fin);
	fin = new ChangeIt ("0749871F9328B73");
	miniTest (fin);
	fin = new ChangeIt ("0749871F93MJW73");
	miniTest (fin);
}
  
  
}

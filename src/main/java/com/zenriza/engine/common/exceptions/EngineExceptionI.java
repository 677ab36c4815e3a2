/*
 * Checked engine exception with an integer type code and a flag telling whether it holds its own
 * information or merely wraps a cause. searchRealException follows that flag past wrappers, and
 * getStackTraceString renders full traces, causes included.
 */
package com.zenriza.engine.common.exceptions;

import java.io.PrintWriter;
import java.io.StringWriter;

public class EngineExceptionI extends Exception {

   private static final long serialVersionUID = -7223974568877186443L;
   /**
    * Stays 0 unless a constructor taking a type sets it.
    */
   public int exceptionType = 0;

   public EngineExceptionI(String pStr) {
      super(pStr);
      moreInformation = true;
   }

   public EngineExceptionI(String pStr, int type) {
      super(pStr);
      exceptionType = type;
      moreInformation = true;
   }

   public EngineExceptionI(Throwable pT) {
      super(pT);
      moreInformation = false;
   }

   public EngineExceptionI(Throwable pT, int type) {
      super(pT);
      exceptionType = type;
      moreInformation = true;
   }

   public EngineExceptionI(String pStr, Throwable pT) {
      super(pStr, pT);
      moreInformation = true;
   }

   /**
    * Its initializer runs before each constructor body, so their assignments stick; only the
    * cause-only constructor leaves it false.
    */
   boolean moreInformation = false;

   public boolean isMoreInformation() {
      return moreInformation;
   }

   public EngineExceptionI(String pStr, Throwable pT, int type) {
      super(pStr, pT);
      exceptionType = type;
      moreInformation = true;
   }

   public static String getStackTraceString(Throwable t) {
      StringWriter sw = new StringWriter();
      t.printStackTrace(new PrintWriter(sw));
      return sw.toString();
   }

   /**
    * For new EngineExceptionI(new EngineExceptionI("x")) this returns the inner exception; a
    * cause-only wrapper around null returns null.
    */
   public Throwable searchRealException() {
      if (isMoreInformation()) {
         return this;
      } else {
         if (getCause() instanceof EngineExceptionI) {
            return ((EngineExceptionI) (getCause())).searchRealException();
         } else {
            return getCause();
         }
      }
   }

   public String getStackTraceString() {

      return getStackTraceString(this);
   }

}

/*
 * Splits a pattern into text runs and argument markers, where a percent sign followed by one
 * character marks an argument.
 */
package cache.thing;

import java.util.ArrayList;
import java.util.List;

public class PatternFormatter {
  
  public static int ARG_KIND = 1;
  public static int TEXT_KIND = 2;
  
  private Token[] tokens;
  
  public PatternFormatter(String pattern) {
    List<Token> tokenList = new ArrayList<>();
    int end = 0;
    while(end < pattern.length()) {
      int pos = pattern.indexOf("%", end);
      if(pos == -1) break;
      
      // The check skips empty text between adjacent markers such as "%1%2".
      if(pos > end) {
        String text = pattern.substring(end, pos);
        Token textToken = new Token(text);
        tokenList.add(textToken);
      }
      
      // Subtracting 48, the code of '0', turns "%3" into argument 3; for example, "a%1b" becomes
      // text "a", argument 1, text "b".
      int arg = pattern.charAt(pos+1) - 48;
      Token argToken = new Token(arg);
      tokenList.add(argToken);
      
      end = pos + 2;
    }
    if(end < pattern.length()) {
      Token tok = new Token(pattern.substring(end));
      tokenList.add(tok);
    }
    tokens = tokenList.toArray(new Token[0]);
  }
  
  private class Token {

    int kind, argIndex;
    String text;
    
    public Token(String s) {
      kind = TEXT_KIND;
      text = s;
    }
    
    public Token(int arg) {
      kind = ARG_KIND;
      argIndex = arg;
    }
    
  }
}

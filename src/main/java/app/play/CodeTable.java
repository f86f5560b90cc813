/*
 * Translates in both directions between short codes and longer identifiers, using one fixed array
 * that stores them as alternating pairs. Each direction has its own static map, filled the first
 * time that direction's lookup runs by walking the array two entries at a time. The other map
 * stays empty until its own method is first called. A lookup for something not in the array
 * returns null. Only static members are used, so callers never need an instance of the abstract
 * class.
 */
package app.play;

import java.util.HashMap;

public abstract class CodeTable {
    /**
     * Code to identifier; only valueForKey fills it.
     */
    private static HashMap keyToValue = new HashMap();
    /**
     * Identifier back to code; only keyForValue fills it.
     */
    private static HashMap valueToKey = new HashMap();
    // Alternating entries: code, identifier, code, identifier, ...
    private static String codePairs[] = { 
       "CU0001","CgkItPv11toYEAIQFA","CU0002","CgkItPv11toYEAIQFQ",
       "CU0003","CgkItPv11toYEAIQFg","CU0004","CgkItPv11toYEAIQHg",
       "CU0005","CgkItPv11toYEAIQHw","CU0006","CgkItPv11toYEAIQHQ",
       "CU0007","CgkItPv11toYEAIQIA","CU0008","CgkItPv11toYEAIQIQ",
       "CU0009","CgkItPv11toYEAIQIg","CU0010","CgkItPv11toYEAIQIw",
       "CU0011","CgkItPv11toYEAIQFw","CU0012","CgkItPv11toYEAIQGA",
       "WP0001","CgkI0IzP1IMBEAIQBA","WP0002","CgkI0IzP1IMBEAIQBQ",
       "WP0003","CgkI0IzP1IMBEAIQBg","WP0004","CgkI0IzP1IMBEAIQBw",
       "WP0005","CgkI0IzP1IMBEAIQCA","WP0006","CgkI0IzP1IMBEAIQHQ",
       "WP0007","CgkI0IzP1IMBEAIQHg","WP0008","CgkI0IzP1IMBEAIQHw",
       "WP0009","CgkI0IzP1IMBEAIQIA","WP0010","CgkI0IzP1IMBEAIQIQ",
       "WP0011","CgkI0IzP1IMBEAIQIg","WP0012","CgkI0IzP1IMBEAIQIw",
       "WP0013","CgkI0IzP1IMBEAIQJA","WP0014","CgkI0IzP1IMBEAIQJQ",
       "WP0015","CgkI0IzP1IMBEAIQJg","WP0016","CgkI0IzP1IMBEAIQJw",
       "WP0017","CgkI0IzP1IMBEAIQKA","WP0018","CgkI0IzP1IMBEAIQKQ",
       "WP0019","CgkI0IzP1IMBEAIQKg",
       "NP0001","CgkI0oTvsa8ZEAIQAg","NP0002","CgkI0oTvsa8ZEAIQAw",
       "NP0003","CgkI0oTvsa8ZEAIQBA","NP0004","CgkI0oTvsa8ZEAIQBg",
       "NP0005","CgkI0oTvsa8ZEAIQBw","NP0006","CgkI0oTvsa8ZEAIQHg",
       "NP0007","CgkI0oTvsa8ZEAIQHw","NP0008","CgkI0oTvsa8ZEAIQIA",
       "NP0009","CgkI0oTvsa8ZEAIQIQ","NP0010","CgkI0oTvsa8ZEAIQIg",
       "NP0011","CgkI0oTvsa8ZEAIQIw","NP0012","CgkI0oTvsa8ZEAIQJA",
       "NP0013","CgkI0oTvsa8ZEAIQJQ","NP0014","CgkI0oTvsa8ZEAIQJg",
       "NP0015","CgkI0oTvsa8ZEAIQJw","NP0016","CgkI0oTvsa8ZEAIQKA",
       "NP0017","CgkI0oTvsa8ZEAIQKQ","NP0018","CgkI0oTvsa8ZEAIQKg",
       "NP0019","CgkI0oTvsa8ZEAIQKw",
       "JS0001","CgkIpNLrxJ8BEAIQGA","JS0002","CgkIpNLrxJ8BEAIQGQ",
       "JS0003","CgkIpNLrxJ8BEAIQGg","JS0004","CgkIpNLrxJ8BEAIQGw",
       "JS0005","CgkIpNLrxJ8BEAIQHA","JS0006","CgkIpNLrxJ8BEAIQHQ",
       "JS0007","CgkIpNLrxJ8BEAIQHg","JS0008","CgkIpNLrxJ8BEAIQHw",
       "JS0009","CgkIpNLrxJ8BEAIQIA","JS0010","CgkIpNLrxJ8BEAIQIQ",
       "JS0011","CgkIpNLrxJ8BEAIQIg","JS0012","CgkIpNLrxJ8BEAIQIw",
       "JS0013","CgkIpNLrxJ8BEAIQJA","JS0014","CgkIpNLrxJ8BEAIQJQ",
       "JS0015","CgkIpNLrxJ8BEAIQJg","JS0016","CgkIpNLrxJ8BEAIQJw",
       "WS0001","CgkIhauAkKIDEAIQGQ","WS0002","CgkIhauAkKIDEAIQGg",
       "WS0003","CgkIhauAkKIDEAIQHA","WS0004","CgkIhauAkKIDEAIQGw",
       "WS0005","CgkIhauAkKIDEAIQHQ","WS0006","CgkIhauAkKIDEAIQIA",
       "WS0007","CgkIhauAkKIDEAIQIQ","WS0008","CgkIhauAkKIDEAIQIg",
       "WS0009","CgkIhauAkKIDEAIQIw","WS0010","CgkIhauAkKIDEAIQJA",
       "WS0011","CgkIhauAkKIDEAIQJQ","WS0012","CgkIhauAkKIDEAIQJg",
       "WS0013","CgkIhauAkKIDEAIQJw","WS0014","CgkIhauAkKIDEAIQKA",
       "WS0015","CgkIhauAkKIDEAIQKQ","WS0016","CgkIhauAkKIDEAIQKg",
       "WS0017","CgkIhauAkKIDEAIQKw","WS0018","CgkIhauAkKIDEAIQLA",
       "WS0019","CgkIhauAkKIDEAIQLQ","WS0020","CgkIhauAkKIDEAIQLg",
       "CW0001","CgkInfGTgs4eEAIQBA","CW0002","CgkInfGTgs4eEAIQBQ",
       "CW0003","CgkInfGTgs4eEAIQBg","CW0004","CgkInfGTgs4eEAIQBw",
       "CW0005","CgkInfGTgs4eEAIQHQ","CW0006","CgkInfGTgs4eEAIQHg",
       "CW0007","CgkInfGTgs4eEAIQHw","CW0008","CgkInfGTgs4eEAIQIA",
       "CW0009","CgkInfGTgs4eEAIQCA","CW0010","CgkInfGTgs4eEAIQIQ",
       "CW0011","CgkInfGTgs4eEAIQIg","CW0012","CgkInfGTgs4eEAIQIw",
       "CW0013","CgkInfGTgs4eEAIQJA"
    };

    /**
     * Returns the code paired with the given identifier, for example "CgkItPv11toYEAIQFA" gives
     * "CU0001", or null when the identifier is absent.
     */
    public static String keyForValue(String value) {
        // An empty map is the signal to build it, so after the first call the loop is skipped for
        // good.
        if(valueToKey.size() == 0)
            for(int i = 0; i < codePairs.length; i += 2)
                valueToKey.put(codePairs[i+1], codePairs[i]);
        // The raw HashMap stores Objects, so the stored String needs a cast back.
        return(String) valueToKey.get(value);
    }
    
    /**
     * Returns the identifier paired with the given code, for example "WP0001" gives
     * "CgkI0IzP1IMBEAIQBA", or null for an unknown code.
     */
    public static String valueForKey(String key) {
        // The loop reads i+1, so the array must hold an even number of entries or the last step
        // would go past its end. If a code repeated, the later pair would overwrite the earlier
        // one in this map.
        if(keyToValue.size() == 0)
            for(int i = 0; i < codePairs.length; i += 2)
                keyToValue.put(codePairs[i], codePairs[i+1]);
        return (String) keyToValue.get(key);
    }
}

/*
 * Builds and returns a new map from five fixed 64-character hexadecimal keys to fixed string
 * values. Every call allocates its own HashMap, so a caller that changes the returned map does not
 * affect what later calls return.
 */
package com.u.securekeys;

import java.util.HashMap;

final class ProcessedMap 
{
    /**
     * The return type is a raw HashMap, so callers get untyped entries and must cast values back
     * to String.
     */
    public static final HashMap retrieve() 
	{
		final HashMap<String, String> resultMap = new HashMap<String, String>();
		
		resultMap.put("b41f330173525dbb89db211fa563c5747c2792fc206a588ecb4d24cfe1ac58cc", "IZQ3QgweZIZSLfSiA/zpCXGkyuUsUpiPQqH2qTjN6ER70ccjOeMbSZHvMmkzwTF2");
		resultMap.put("ddd55b16077f5c05319cb956edba80666c5b3a61be864753cceac35134cca4ef", "IZQ7NnqvKSIFAyTaF/zzLPTCm6jC/Ty9SvqZoYq1mq86allb7OFyACKL9pPCz1q4");
		resultMap.put("5dbf7cc1e87d2caed5b8a73a8b3226006948195272a528a78190c890e5804444", "IZQ9HufyWYFNJaZiG/lkCSdjTux7ym6+Tb74fR2D4CmJWL1u56Zp5JzrKhZu3OKX");
		resultMap.put("8952f8463a64ff0fbede9ee47138a14c1a68ef1c4550c4b37eda8cf5c0aa68e0", "IZQ3VtqkFAEPKyNoY/uhTHO8qOF3hH6pNi7mdL9m+KH8qX+O0JJwMHKQKa46nJS0");
		resultMap.put("b680bb642c111b9c13f11507927e685910ce6e525201752b46d5ccc07eb5bed7", "Ccyba+QBqP5DzU6l4noo1m0yG3/qQGI11ZLoseYivWoCJJ81FGWfLXlLy9+QVGM9");
		

    	return resultMap;
    }
}

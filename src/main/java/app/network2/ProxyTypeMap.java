/*
 * Maps each Proxy.Type ordinal to a small case number for switch statements: DIRECT gives 1, HTTP
 * gives 2, and any other type gives 0. The NoSuchFieldError guards keep the table usable if one of
 * those constants is absent at run time.
 */
package app.network2;

import java.net.Proxy;

public abstract class ProxyTypeMap {
   public static final int[] $SwitchMap$java$net$Proxy$Type;

   static {
      int[] is = new int[Proxy.Type.values().length];
      try {
         is[Proxy.Type.DIRECT.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         is[Proxy.Type.HTTP.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$java$net$Proxy$Type = is;
   }
}

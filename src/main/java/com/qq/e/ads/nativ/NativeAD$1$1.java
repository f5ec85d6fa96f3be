/*
 * Creates the native ad delegate from the given POFactory, passing three values from the enclosing
 * NativeAD$1 and a new ADListenerAdapter. It then re-applies any browser type or download-confirm
 * policy already set, and calls loadAD once per Integer in iteration order. Any Throwable is
 * logged and swallowed.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

import java.util.Iterator;

class NativeAD$1$1 implements Runnable
{
  private NativeAD$1 b;
  private POFactory val$a;

  NativeAD$1$1(NativeAD$1 outer, POFactory factory)
  {
    this.b = outer;
    this.val$a = factory;
  }

  @Override
  public void run()
  {
    try
    {
      if (this.val$a != null)
      {
        this.b.this$0.a = this.val$a.getNativeADDelegate(this.b.val$a, this.b.val$b, this.b.val$c, this.b.this$0.new ADListenerAdapter((byte) 0));
        NativeAD.access$5800(this.b.this$0, true);
        if (this.b.this$0.g != null)
          this.b.this$0.setBrowserType(this.b.this$0.g);
        if (this.b.this$0.h != null)
          this.b.this$0.setDownAPPConfirmPolicy(this.b.this$0.h);
        // load the requests that were queued before the delegate was ready
        Iterator iterator = this.b.this$0.e.iterator();
        while (iterator.hasNext())
        {
          Integer count = (Integer)iterator.next();
          this.b.this$0.loadAD(count.intValue());
        }
      }
    }
    catch (Throwable throwable)
    {
      GDTLogger.e("Exception while init Native Core", throwable);
      return;
    }
    finally
    {
      // Runs on every path, including a null factory and after the catch returns, so access$5800
      // is always called with true; on success it is called twice.
      NativeAD.access$5800(this.b.this$0, true);
    }
  }
}

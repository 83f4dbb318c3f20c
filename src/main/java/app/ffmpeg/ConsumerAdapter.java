/*
 * Lets a Kotlin one-argument function serve as a java.util.function.Consumer: accept passes its
 * input straight to invoke and discards the return value.
 */
package app.ffmpeg;

import kotlin.jvm.functions.Function1;

import java.util.function.Consumer;

public final class ConsumerAdapter implements Consumer {
    public final Function1 function;

    public ConsumerAdapter(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object input) {
        function.invoke(input);
    }
}

package app.store;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.host.AppSupport;
import app.model.ModelRegistry;
import app.model.ProviderInfo2;
import kotlin.coroutines.Continuation;
import core.ResultUtils;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class SendRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set in create to the receiver scope, which is why it is not final.
     */
    public Object $content;
    public final String $api;
    public final MutableState $token;
    public final ProviderInfo2 $service;
    public final MutableState $url;

    public SendRequest(String api, MutableState token, ProviderInfo2 service, MutableState url,
            Continuation continuation) {
        super(2, continuation);
        this.$api = api;
        this.$token = token;
        this.$service = service;
        this.$url = url;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        SendRequest request = new SendRequest(this.$api, this.$token, this.$service, this.$url, continuation);
        request.$content = scope;
        return request;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Runs the body once. It never suspends.
        return ((SendRequest) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        AppSupport.throwIfFailure(outcome);
        CoroutineScope scope = (CoroutineScope) this.$content;
        String api = this.$api;
        State token = this.$token;
        ProviderInfo2 service = this.$service;
        State url = this.$url;
        Object models;
        // Any throwable from the request is caught and wrapped. Callers therefore get a
        // ResultUtils holding either the models or the failure, never a thrown exception.
        try {
            ModelRegistry modelRegistry = ModelRegistry.INSTANCE;
            // Surrounding whitespace is dropped from the typed token, so " abc " sends "abc". An
            // all-blank token falls back to service.apiKey.
            String strTrim = StringsKt.trim((String) token.getValue()).toString();
            models = modelRegistry.listModels(StringsKt.isBlank(strTrim) ? service.apiKey : strTrim, api,
                    (String) url.getValue());
        } catch (Throwable th) {
            models = AppSupport.failure(th);
        }
        return new ResultUtils(models);
    }
}

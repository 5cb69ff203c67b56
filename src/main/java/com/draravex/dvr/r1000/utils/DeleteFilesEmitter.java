/*
 * Observable source that sends one delete request to the DVR per path, in list order. Each
 * response body is forwarded downstream, any request error becomes the error of the whole stream,
 * and the stream completes after the last path.
 */
package com.draravex.dvr.r1000.utils;

import com.draravex.dvr.r1000.rest.RestService;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Iterator;

public final class DeleteFilesEmitter implements ObservableOnSubscribe {
    public final RestService restService;
    public final ArrayList<String> pathList;

    public DeleteFilesEmitter(RestService restService, ArrayList<String> pathList) {
        this.restService = restService;
        this.pathList = pathList;
    }

    @Override // io.reactivex.ObservableOnSubscribe
    public final void subscribe(ObservableEmitter observableEmitter) throws InterruptedException {
        Iterator<String> it = this.pathList.iterator();
        while (it.hasNext()) {
            // Each request is subscribed inside the loop; its response and its error are pushed
            // into the outer emitter.
            restService.deleteFile(it.next()).subscribe(new ResponseBodyEmitConsumer(observableEmitter), new ErrorEmitConsumer(observableEmitter), Functions.EMPTY_ACTION, Functions.emptyConsumer());
            // Waits one second after each request, so n paths take at least n seconds; an
            // interrupt throws out of subscribe, and ObservableCreate turns that into an error.
            Thread.sleep(1000);
        }
        // An empty path list completes at once without sending any request.
        observableEmitter.onComplete();
    }
}

// Stand-in for DSBridge-X5 (wendu.dsbridgex5), which is not served: the completion handler that
// answers a call of the page.
package wendu.dsbridgex5;

public interface CompletionHandler<T> {
    void complete(T retValue);
}

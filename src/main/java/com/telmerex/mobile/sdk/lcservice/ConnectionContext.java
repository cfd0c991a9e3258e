/*
 * Holds the state of one connection, LC, HCE or BLE: the protocol state and crypto mode, the
 * queueing ticket, a list of pending LcMessages, byte-array message queues and a buffer that
 * collects response data. The constructor leaves the session, the queues and the response buffer
 * null and then calls reset(). configure() must supply the session and the six queues, and create
 * the response buffer, before any queue, clear or response method is used. BLE contexts use the
 * ble* queues and HCE contexts the hce* queues, selected by queueFor and queueForType. An LC
 * context has no queues, so its enqueues are dropped and its polls return empty arrays. Several
 * flags are guarded by a private lock object, and setState clears answered and cancelled on every
 * state change.
 */
package com.telmerex.mobile.sdk.lcservice;

import com.telmerex.mobile.sdk.common.ChannelType;
import com.telmerex.mobile.sdk.common.ConnectionType;
import com.telmerex.mobile.sdk.common.MessageType;
import com.telmerex.mobile.sdk.common.SdkErrorCode;
import com.telmerex.mobile.sdk.message.LcMessage;
import com.telmerex.mobile.sdk.session.Session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.UUID;

public class ConnectionContext {

    /**
     * Per-queue bound: the enqueue methods check the size before adding, so with 5000 entries
     * present the next add throws and the message is not stored.
     */
    private static final int MAX_QUEUE_SIZE = 5000;
    /**
     * Byte limit for the collected response; appendResponse clears the whole buffer and throws
     * only once the size exceeds 5120, so exactly 5120 bytes is still accepted.
     */
    private static final int RESPONSE_BUFFER_SIZE = 5120;

    /**
     * Time of the last touch(), read by getElapsedMillis; reset sets it to 0.
     */
    private long lastTouchTime;
    private boolean queued;
    private boolean cancelled;
    /**
     * Set by OperationDispatcher.handle while an LC request is processed; shouldRetry returns it
     * for LC contexts.
     */
    private boolean pendingAnswer;
    private boolean locked;
    private boolean complete;
    /**
     * Millisecond timestamp taken when the context was queued, 0 while not queued; kept in step
     * with queued by setQueued.
     */
    private long ticketNr;
    private int sequence;
    private boolean answered;
    private byte[] statusBytes;

    private UUID sessionId;
    private long timestamp;

    /**
     * Replaced by a new list in reset, setMessages and setSingleMessage, so it is never null after
     * construction.
     */
    private LinkedList<LcMessage> pendingMessages;

    private ConnectionType connectionType;
    private com.telmerex.mobile.sdk.lc.LcTypes.State state;
    private com.telmerex.mobile.sdk.lc.LcTypes.CryptoMode cryptoMode;
    /**
     * These queue objects come from configure; reset clears their contents instead of replacing
     * them, so every holder of the same queue objects sees them emptied.
     */
    private Queue<byte[]> blePlainQueue;
    private Queue<byte[]> bleEncryptedQueue;
    private Queue<byte[]> bleQueue;
    private Queue<byte[]> hcePlainQueue;
    private Queue<byte[]> hceEncryptedQueue;
    private Queue<byte[]> hceQueue;
    private Session session;
    /**
     * Created by configure with an initial capacity of 200 bytes and grows as data is written;
     * appendResponse enforces RESPONSE_BUFFER_SIZE.
     */
    private ByteArrayOutputStream responseBuffer;
    /**
     * Private monitor for the synchronized blocks, so code outside this class can't hold the lock
     * these methods wait on.
     */
    private final Object lock;
    private ChannelType channelType;

    public ConnectionContext(ConnectionType type) {
        connectionType = type;
        lock = new Object();
        timestamp = 0L;
        sessionId = new UUID(0, 0);
        channelType = ChannelType.Unknown;
        pendingAnswer = false;
        session = null;
        blePlainQueue = null;
        bleEncryptedQueue = null;
        bleQueue = null;
        hcePlainQueue = null;
        hceEncryptedQueue = null;
        hceQueue = null;
        // Runs last so it finds the session and queues still null, skips clearing them and only
        // sets the state, flags and message list.
        reset();
    }

    /**
     * Clears only the general BLE and HCE queues, not the plain or encrypted ones, and both
     * regardless of this context's type, so configure must have supplied non-null queues.
     */
    public void clearQueues() {

        synchronized(lock) {
            bleQueue.clear();
            hceQueue.clear();
        }
    }

    public void clearResponseBuffer() {

        synchronized(lock){
            responseBuffer.reset();
        }
    }

    public void touch(){
        synchronized(lock) {
            lastTouchTime = System.currentTimeMillis();
        }
    }

    /**
     * Cleared again by every setState and by reset.
     */
    public void markAnswered(){

        synchronized(lock) {
            answered = true;
        }
    }

    /**
     * Also written by shouldRetry from the elapsed time; cleared by every setState.
     */
    public void setCancelled(boolean mark) {
        synchronized(lock) {
            this.cancelled = mark;
        }
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public void setPendingAnswer(boolean pendingAnswer) {
        this.pendingAnswer = pendingAnswer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ConnectionContext.class != o.getClass()) {
            return false;
        }
        return isSameConnection(o);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public com.telmerex.mobile.sdk.lc.LcTypes.CryptoMode getCryptoMode() {
        synchronized(lock) {
            return cryptoMode;
        }
    }

    public com.telmerex.mobile.sdk.lc.LcTypes.State getState() {
        synchronized(lock) {
            return state;
        }
    }

    @Override
    public int hashCode() {
        // Depends only on the connection type, like equals, which compares only the type; two BLE
        // contexts with different sessions hash and compare equal.
        return connectionType.hashCode() * 31;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    /**
     * If touch was not called since reset, lastTouchTime is 0 and the result is the current epoch
     * time, so a busy non-LC context then counts as past the 1000 ms limit in shouldRetry.
     */
    public long getElapsedMillis(){
        synchronized(lock) {
            return System.currentTimeMillis() - lastTouchTime;
        }
    }

    /**
     * Removes and returns the head of this interface's general queue. An LC context (no queue) and
     * an empty queue both give a zero-length array, so the result alone doesn't tell them apart.
     */
    public byte[] pollGeneralMessage() {
        final Queue<byte[]> queue = queueForType(getConnectionType());
        if (queue == null) {
            return new byte[0];
        }
        if (queue.isEmpty()) {
            return new byte[0];
        }
        return queue.remove();
    }

    public byte[] getResponseBytes() {
        return responseBuffer.toByteArray();
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isPendingAnswer() {
        return pendingAnswer;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getSequence() {
        return sequence;
    }

    public UUID getSessionId(){
        return this.sessionId;
    }

    /**
     * Returns the head without removing it, or null when the list is empty.
     */
    public LcMessage peekFirstMessage() {
        synchronized(lock) {
            if (pendingMessages.size() > 0) {
                return pendingMessages.getFirst();
            }
        }
        return null;
    }

    /**
     * Returns the list object held by the context, so changes the caller makes to it affect this
     * context until the list is next replaced.
     */
    public LinkedList<LcMessage> getMessages() {
        synchronized(lock) {
            return pendingMessages;
        }
    }

    public boolean isQueued() {
        synchronized(lock) {
            return queued;
        }
    }

    @Override
    public String toString(){
        String conType = "Unknown";

        // HCE, BLE and LC get their names and any other type keeps Unknown; the ticket number is
        // added only while the context is queued.
        switch (connectionType) {
            case LC:
                conType = "LC";
                break;

            case HCE:
                conType = "HCE";
                break;

            case BLE:
                conType = "BLE";
                break;

            default:
                break;
        }

        StringBuilder sb = new StringBuilder();

        sb.append(String.format(Locale.getDefault(),
                "Connection Context with interface: %s, pending answer:%s ",
                conType,
                pendingAnswer));

        if (isQueued()){
            sb.append(String.format(Locale.getDefault(),
                    " context is queued, with ticket nr %d ",
                    getTicketNr()));
        }

        return sb.toString();
    }

    /**
     * Only the file-selected and ready states count as idle; every other state, null included,
     * reports busy.
     */
    public boolean isBusy() {

        synchronized(lock) {
            if (state == com.telmerex.mobile.sdk.lc.LcTypes.State.eLC_State_file_selected ||
                    state == com.telmerex.mobile.sdk.lc.LcTypes.State.eLC_State_ready) {
                return false;
            }
            return true;
        }
    }

    public boolean isAnswered() {
        synchronized(lock) {
            return answered;
        }
    }

    public boolean isCancelled() {
        synchronized(lock) {
            return cancelled;
        }
    }

    public boolean isNotLcInterface(){
            return !connectionType.equals(ConnectionType.LC);
    }

    /**
     * For BLE or HCE the answer is whether the state is busy; when busy, cancelled is refreshed
     * from the elapsed time, e.g. touched 1500 ms ago gives true and 400 ms ago gives false, and
     * when idle cancelled is left as it is. For LC the answer is only the pendingAnswer flag.
     */
    public boolean shouldRetry() {

        if (isNotLcInterface()){
            boolean isBusy = isBusy();

            if (isBusy){
                // cancelled once more than 1000 ms passed since the last touch
                if (this.getElapsedMillis() > 1000){
                    setCancelled(true);
                } else {
                    setCancelled(false);
                }
            }
            return isBusy;
        } else {
            return isPendingAnswer();
        }
    }

    /**
     * updateState already clears answered and cancelled, and the later assignments set them again
     * along with the other flags. pendingMessages gets a new list, so a list obtained earlier via
     * getMessages no longer belongs to the context.
     */
    public void reset() {
        updateState(com.telmerex.mobile.sdk.lc.LcTypes.State.eLC_State_ready);

        if (session != null) {
            session.reset();
        }

        if (blePlainQueue != null){
            blePlainQueue.clear();;
        }

        if (bleEncryptedQueue != null){
            bleEncryptedQueue.clear();
        }

        if (bleQueue != null) {
            bleQueue.clear();
        }

        if (hcePlainQueue != null) {
            hcePlainQueue.clear();
        }

        if (hceEncryptedQueue != null) {
            hceEncryptedQueue.clear();
        }

        if (hceQueue != null) {
            hceQueue.clear();
        }

        if (responseBuffer != null) {
            responseBuffer.reset();
        }


        pendingMessages = new LinkedList<>();
        locked = false;
        cancelled = false;
        answered = false;
        queued = false;
        ticketNr = 0;
        sequence = 0;
        statusBytes = null;
        state = com.telmerex.mobile.sdk.lc.LcTypes.State.eLC_State_ready;
        complete = false;
        lastTouchTime = 0L;
    }

    public void setReserved(boolean reserved) {
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public long getTicketNr() {
        synchronized(lock) {
            return ticketNr;
        }
    }

    public Session getSession() {
        synchronized(lock) {
            return session;
        }
    }

    /**
     * Copies the elements into a fresh list, so later changes to the argument don't reach this
     * context; a null argument makes addAll throw NullPointerException.
     */
    public void setMessages(LinkedList<LcMessage> messages) {
        synchronized(lock) {
            this.pendingMessages = new LinkedList<LcMessage>();
            this.pendingMessages.addAll(messages);
        }
    }

    /**
     * Every state change clears answered and cancelled, so a flag set in one state never carries
     * over into the next.
     */
    public void setState(com.telmerex.mobile.sdk.lc.LcTypes.State state) {
        synchronized(lock) {
            this.state = state;
            this.answered = false;
            this.cancelled = false;
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Replaces the whole pending list with a list holding just this message.
     */
    public void setSingleMessage(LcMessage message) {
        synchronized (lock) {
            this.pendingMessages = new LinkedList<>();
            this.pendingMessages.addFirst(message);
        }
    }

    public void enqueueGeneralMessage(byte[] msg) throws ContextException {

        // general queue of this context's interface, none for LC
        final Queue<byte[]> queue = queueForType(getConnectionType());
        if (queue != null) {
            // Size is checked before adding: with 5000 entries present this throws
            // LC_SERVICE0_QUEUE_FULL and leaves the queue unchanged.
            if (queue.size() >= MAX_QUEUE_SIZE) {
                throw new ContextException(SdkErrorCode.LC_SERVICE0_QUEUE_FULL,
                        "Queue full..current queue size: " + queue.size());
            } else {
                queue.add(msg);
            }
        }
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Stores the four bytes in the given order in a new array, replacing any earlier one.
     */
    public void setStatusBytes(byte statusByte1, byte statusByte2, byte statusByte3, byte statusByte4) {
        statusBytes = new byte[4];
        this.statusBytes[0] = statusByte1;
        this.statusBytes[1] = statusByte2;
        this.statusBytes[2] = statusByte3;
        this.statusBytes[3] = statusByte4;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSessionId(UUID sessionId){
        this.sessionId = sessionId;
    }

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }

    /**
     * Takes the given queue objects as they are, without clearing them, starts a new empty
     * response buffer and resets complete, but no other flag or the state.
     */
    public void configure(Session session, Queue<byte[]> blePlainQueue, Queue<byte[]> bleEncryptedQueue, Queue<byte[]> bleQueue,
                          Queue<byte[]> hcePlainQueue, Queue<byte[]> hceEncryptedQueue, Queue<byte[]> hceQueue) {

        this.session = session;
        this.blePlainQueue = blePlainQueue;
        this.bleEncryptedQueue = bleEncryptedQueue;
        this.bleQueue = bleQueue;
        this.hcePlainQueue = hcePlainQueue;
        this.hceEncryptedQueue = hceEncryptedQueue;
        this.hceQueue = hceQueue;
        this.responseBuffer = new ByteArrayOutputStream(200);
        complete = false;
    }

    /**
     * Queuing stores the current time as the ticket, so tickets follow queueing order by
     * millisecond, and two contexts queued in the same millisecond get the same number; unqueuing
     * sets it back to 0.
     */
    public void setQueued(boolean queued) {
        synchronized(lock) {
            this.queued = queued;
            if (queued) {
                ticketNr = System.currentTimeMillis();
            } else {
                ticketNr = 0;
            }
        }
    }

    /**
     * Delegates to setState, so answered and cancelled are cleared here too.
     */
    public void updateState(com.telmerex.mobile.sdk.lc.LcTypes.State state) {
        setState(state);
    }

    public void setCryptoMode(com.telmerex.mobile.sdk.lc.LcTypes.CryptoMode cryptoMode) {
        synchronized(lock) {
            this.cryptoMode = cryptoMode;
        }
    }

    /**
     * Works like pollGeneralMessage but picks the queue by message type; any type other than PLAIN
     * or ENCRYPTED_MACED_FILE_KEYS has no queue and yields a zero-length array.
     */
    public byte[] pollMessage(MessageType msgType) {

        final Queue<byte[]> queue = queueFor(getConnectionType(), msgType);

        if (queue == null) {
            return new byte[0];
        }
        if (queue.isEmpty()) {
            return new byte[0];
        }
        return queue.remove();
    }

    public void enqueueMessage(MessageType msgType, byte[] msg) throws ContextException {
        // queue of this context's interface for the given message type
        final Queue<byte[]> queue = queueFor(getConnectionType(), msgType);
        // With no queue (LC interface or another message type) the message is dropped without
        // error; a full queue throws LC_MESSAGE_QUEUE_FULL.
        if (queue != null) {
            if (queue.size() >= MAX_QUEUE_SIZE) {
                throw new ContextException(SdkErrorCode.LC_MESSAGE_QUEUE_FULL,
                        "Queue full..current queue size: " + queue.size());
            } else {
                queue.add(msg);
            }
        }
    }

    /**
     * Data is appended chunk by chunk. On a write error, or once the total passes 5120 bytes, the
     * buffer is emptied before throwing, so the caller must start again from the first chunk; e.g.
     * 5000 bytes held plus a 200-byte chunk gives 5200, which clears the buffer and throws.
     */
    public void appendResponse(byte[] data) throws ContextException {
        try {
            responseBuffer.write(data);
        } catch (IOException e) {
            responseBuffer.reset();
            throw new ContextException(SdkErrorCode.GENERAL_ERROR, "Error when writing to Tag 1 buffer, " + e.toString());
        }
        if (responseBuffer.size() > RESPONSE_BUFFER_SIZE) {
            responseBuffer.reset();
            throw new ContextException(SdkErrorCode.GENERAL_ERROR, "Lc Service Tag 1 buffer full");
        }
    }

    /**
     * Only BLE and HCE paired with PLAIN or ENCRYPTED_MACED_FILE_KEYS select a queue; every other
     * combination returns null, which callers treat as no queue.
     */
    private Queue<byte[]> queueFor(ConnectionType connectionType, MessageType messageType) {
        Queue<byte[]> result = null;
        if (connectionType == ConnectionType.BLE) {
            if (messageType == MessageType.PLAIN) {
                result = blePlainQueue;
            } else if (messageType == MessageType.ENCRYPTED_MACED_FILE_KEYS) {
                result = bleEncryptedQueue;
            }
        } else if (connectionType == ConnectionType.HCE) {
            if (messageType == MessageType.PLAIN) {
                result = hcePlainQueue;
            } else if (messageType == MessageType.ENCRYPTED_MACED_FILE_KEYS) {
                result = hceEncryptedQueue;
            }
        }
        return result;
    }

    private Queue<byte[]> queueForType(ConnectionType connectionType) {
        Queue<byte[]> result = null;
        if (connectionType == ConnectionType.BLE) {
            result = bleQueue;
        } else if (connectionType == ConnectionType.HCE) {
            result = hceQueue;
        }
        return result;
    }

    private boolean isSameConnection(Object o) {

        if (this == o) {
            return true;
        }
        if (o == null || ConnectionContext.class != o.getClass()) {
            return false;
        }


        return this.connectionType == ((ConnectionContext)o).getConnectionType();

    }
}

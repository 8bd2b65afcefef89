/*
 * Runs each search on its own SearchThread, which owns the UDP socket and hands results to the
 * main thread through a Handler. The static thread field holds the current search; search and
 * onDestory, both locked on the class, cancel it before replacing or dropping it. Cancelling sets
 * a flag and closes the socket, which ends a blocking receive with an exception. The flag also
 * stops listener calls already posted from running, so a cancelled search delivers no further
 * results and no finish.
 */
package cn.pelnolio.android.tv_contorl;

import android.os.Handler;
import android.os.Looper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Finds TVs on the LAN: sends the search packet over UDP SEARCH_DEVICE_TIMES times and collects the
 * answers. Request: {PACKET_PREFIX, PACKET_TYPE_SEARCH_DEVICE_REQ}; answer: {PACKET_PREFIX,
 * PACKET_TYPE_SEARCH_DEVICE_RSP, uuid in UTF-8}. Listener calls come on the main thread, each device
 * once per search. One search runs at a time; a new one stops the last.
 */
public class DeviceSearcher {
    /**
     * Where the search is sent: the LAN broadcast address, or 127.0.0.1 in tests and local runs.
     */
    public static String address = "255.255.255.255";
    public static int port = RemoteConst.DEVICE_SEARCH_PORT;

    private static SearchThread thread;

    public static synchronized void search(OnSearchListener listener) {
        if (thread != null) {
            thread.cancel();
        }
        // Runs on the caller's thread before the new thread starts, so onSearchStart comes before
        // any result of this search.
        listener.onSearchStart();
        thread = new SearchThread(listener, new Handler(Looper.getMainLooper()));
        thread.start();
    }

    public static synchronized void onDestory() {
        if (thread != null) {
            thread.cancel();
            thread = null;
        }
    }

    public interface OnSearchListener {
        void onSearchStart();

        void onSearchedNewOne(Device device);

        void onSearchFinish();
    }

    private static class SearchThread extends Thread {
        private final OnSearchListener listener;
        private final Handler handler;
        private volatile boolean cancelled;
        private DatagramSocket socket;

        SearchThread(OnSearchListener listener, Handler handler) {
            this.listener = listener;
            this.handler = handler;
        }

        /**
         * Synchronized with the block in run: either the socket is already stored and gets closed
         * here, or run sees the flag before storing it and returns.
         */
        synchronized void cancel() {
            cancelled = true;
            if (socket != null) {
                socket.close();
            }
        }

        /**
         * The flag is checked again when the main thread runs the call, because cancel can come
         * between posting and running.
         */
        private void post(Runnable r) {
            handler.post(() -> {
                if (!cancelled) {
                    r.run();
                }
            });
        }

        @Override
        public void run() {
            Set<String> found = new HashSet<>();
            try (DatagramSocket s = new DatagramSocket()) {
                synchronized (this) {
                    if (cancelled) {
                        return;
                    }
                    socket = s;
                }
                s.setBroadcast(true);
                byte[] req = {RemoteConst.PACKET_PREFIX, RemoteConst.PACKET_TYPE_SEARCH_DEVICE_REQ};
                InetAddress to = InetAddress.getByName(address);
                byte[] buf = new byte[1024];
                for (int i = 0; i < RemoteConst.SEARCH_DEVICE_TIMES && !cancelled; i++) {
                    s.send(new DatagramPacket(req, req.length, to, port));
                    long end = System.currentTimeMillis() + RemoteConst.RECEIVE_TIME_OUT;
                    long left;
                    // Each round listens until RECEIVE_TIME_OUT ms after its send, and the timeout
                    // is set to what is left; with a 2000 ms window and 1500 ms gone, it is 500.
                    // The loop needs left > 0 because a socket timeout of 0 would block without
                    // limit.
                    while (!cancelled && (left = end - System.currentTimeMillis()) > 0) {
                        DatagramPacket p = new DatagramPacket(buf, buf.length);
                        s.setSoTimeout((int) left);
                        try {
                            s.receive(p);
                        } catch (SocketTimeoutException e) {
                            break;
                        }
                        // Skips packets shorter than the 2-byte header or carrying another prefix
                        // or type, such as a search request.
                        if (p.getLength() < 2 || buf[0] != RemoteConst.PACKET_PREFIX
                                || buf[1] != RemoteConst.PACKET_TYPE_SEARCH_DEVICE_RSP) {
                            continue;
                        }
                        String ip = p.getAddress().getHostAddress();
                        // Devices are keyed by sender IP, so one that answers every round is
                        // reported once, with the uuid from its first answer decoded as UTF-8 from
                        // the bytes after the header.
                        if (found.add(ip)) {
                            Device device = new Device(ip, new String(buf, 2, p.getLength() - 2, StandardCharsets.UTF_8));
                            post(() -> listener.onSearchedNewOne(device));
                        }
                    }
                }
            } catch (Exception e) {
                // closed by onDestory, or no network
            }
            // Reached when the rounds end, on a failure such as no network, and after
            // cancellation; post drops it only in the last case.
            post(listener::onSearchFinish);
        }
    }
}

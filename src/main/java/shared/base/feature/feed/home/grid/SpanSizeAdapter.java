/*
 * Holds the chain a grid span provider reads: the adapter's Host, that host's DataSource and its
 * Entry list. The references are final, so the same list object is read throughout, and entries
 * change only through their mutable fullSpan flag.
 */
package shared.base.feature.feed.home.grid;

import com.mx.welvilor.list.MxBottomLoadRecyclerView;

import java.util.List;

/**
 * The span sizes of a grid under MxBottomLoadRecyclerView: the list reads its host's data source, where an
 * entry marked fullSpan fills a whole row.
 */
public class SpanSizeAdapter implements MxBottomLoadRecyclerView.BottomSpanSizeProvider {
    public final Host host;

    public SpanSizeAdapter(Host host) {
        this.host = host;
    }

    /** The grid's owner: it holds the entries the grid shows. */
    public static class Host {
        public final DataSource dataSource;

        public Host(DataSource dataSource) {
            this.dataSource = dataSource;
        }
    }

    public static class DataSource {
        /**
         * The list is stored as passed in, so changes the owner makes to it show up here.
         */
        public final List<Entry> items;

        public DataSource(List<Entry> items) {
            this.items = items;
        }
    }

    public static class Entry {
        public boolean fullSpan;
    }
}

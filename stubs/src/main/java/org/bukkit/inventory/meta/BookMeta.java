// Stand-in for Bukkit's org.bukkit.inventory.meta.BookMeta: the meta of a written book, adding its author, title and
// pages. ItemStack.getItemMeta gives one for WRITTEN_BOOK and WRITABLE_BOOK.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BookMeta extends ItemMeta {
    private String author;
    private String title;
    private List<String> pages = new ArrayList<>();

    public BookMeta() {
    }

    /** Stand-in part: the base fields of the given meta, with its author, title and pages when it has them. */
    public BookMeta(ItemMeta base) {
        super(base);
        if (base instanceof BookMeta b) {
            author = b.author;
            title = b.title;
            pages = new ArrayList<>(b.pages);
        }
    }

    public void setAuthor(String author) { this.author = author; }

    public boolean setTitle(String title) {
        this.title = title;
        return true;
    }

    public void setPages(List<String> pages) { this.pages = new ArrayList<>(pages); }

    @Override
    public boolean isEmpty() { return super.isEmpty() && author == null && title == null && pages.isEmpty(); }

    @Override
    public BookMeta clone() {
        BookMeta copy = (BookMeta) super.clone();
        copy.pages = new ArrayList<>(pages);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(((BookMeta) o).author, author)
                && Objects.equals(((BookMeta) o).title, title) && ((BookMeta) o).pages.equals(pages);
    }

    @Override
    public int hashCode() { return Objects.hash(super.hashCode(), author, title, pages); }
}

package unnamed;

// A value computed on first use
public interface am {
    Object a();
}

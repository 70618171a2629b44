// Stand-in for Bukkit's org.bukkit.block.data.Ageable: the data of a block that grows through ages (crops, stems,
// berry bushes, frosted ice, ...), from 0 to its maximum age.
package org.bukkit.block.data;

import org.bukkit.Material;

public class Ageable extends BlockData {
    private final int maximumAge;
    private int age;

    public Ageable(Material material, int maximumAge) {
        super(material);
        this.maximumAge = maximumAge;
    }

    public int getAge() { return age; }

    public void setAge(int age) {
        if (age < 0 || age > maximumAge) throw new IllegalArgumentException("age must be between 0 and " + maximumAge);
        this.age = age;
    }

    public int getMaximumAge() { return maximumAge; }

    @Override
    public String getAsString() {
        return super.getAsString() + "[age=" + age + "]";
    }

    @Override
    public Ageable clone() {
        return (Ageable) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && ((Ageable) o).age == age;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + age;
    }
}

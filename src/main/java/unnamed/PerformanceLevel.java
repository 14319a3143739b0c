package unnamed;

//SKELETON
public enum PerformanceLevel {
}
